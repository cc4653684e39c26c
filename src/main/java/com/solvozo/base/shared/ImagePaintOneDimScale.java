package com.solvozo.base.shared;

/**
 * How an image paint scales one dimension of its image.
 */
public enum ImagePaintOneDimScale {
    /** The size of the image. */
    NONE {
        @Override
        public int apply(int imageSize, double scale, int componentSize) {
            return imageSize;
        }
    },
    /** The size of the image times the scale. */
    IMAGE {
        @Override
        public int apply(int imageSize, double scale, int componentSize) {
            return (int)Math.round(imageSize * scale);
        }
    },
    /** The size of the component times the scale. */
    COMPONENT {
        @Override
        public int apply(int imageSize, double scale, int componentSize) {
            return (int)Math.round(componentSize * scale);
        }
    },
    /** The scale, in pixels. */
    ABSOLUTE {
        @Override
        public int apply(int imageSize, double scale, int componentSize) {
            return (int)Math.round(scale);
        }
    };

    /**
     * @return the scaled size
     */
    public abstract int apply(int imageSize, double scale, int componentSize);
}
