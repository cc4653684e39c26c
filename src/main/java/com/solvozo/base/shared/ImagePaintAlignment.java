package com.solvozo.base.shared;

/**
 * Where an image paint places its image in the component.
 */
public enum ImagePaintAlignment {
    TOP_LEFT(0, 0),
    TOP(1, 0),
    TOP_RIGHT(2, 0),
    LEFT(0, 1),
    CENTER(1, 1),
    RIGHT(2, 1),
    BOTTOM_LEFT(0, 2),
    BOTTOM(1, 2),
    BOTTOM_RIGHT(2, 2);

    /** 0 at the start, 1 in the middle, 2 at the end */
    private final int horizontal;

    private final int vertical;

    private ImagePaintAlignment(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    /**
     * @return the x of the image in a component of the given width
     */
    public int getOriginX(int componentWidth, int imageWidth) {
        return (componentWidth - imageWidth) * horizontal / 2;
    }

    /**
     * @return the y of the image in a component of the given height
     */
    public int getOriginY(int componentHeight, int imageHeight) {
        return (componentHeight - imageHeight) * vertical / 2;
    }
}
