package com.solvozo.base.client.dnd;

import java.awt.Image;
import java.awt.Point;

/**
 * The image shown while dragging and the point of the image that is under the cursor.
 */
public class DragImage {

    private final Image image;
    private final Point hotSpot;

    public DragImage(Image image, Point hotSpot) {
        this.image = image;
        this.hotSpot = hotSpot;
    }

    public Image getImage() {
        return image;
    }

    public Point getHotSpot() {
        return hotSpot;
    }
}
