package com.solvozo.base.shared;

/**
 * How an image paint scales its image in both dimensions, keeping its aspect ratio, into the box of the component's
 * size times the scales.
 */
public enum ImagePaintTwoDimScale {
    /** The largest size that fits into the box. */
    FIT {
        @Override
        double factor(double xFactor, double yFactor) {
            return Math.min(xFactor, yFactor);
        }
    },
    /** The smallest size that covers the box. */
    FILL {
        @Override
        double factor(double xFactor, double yFactor) {
            return Math.max(xFactor, yFactor);
        }
    };

    abstract double factor(double xFactor, double yFactor);

    /**
     * @return the scaled width and height of the image
     */
    public Result apply(int imageWidth, double xScale, int componentWidth, int imageHeight, double yScale,
            int componentHeight) {
        double factor = factor(componentWidth * xScale / imageWidth, componentHeight * yScale / imageHeight);
        return new Result((int)Math.round(imageWidth * factor), (int)Math.round(imageHeight * factor));
    }

    /**
     * A scaled size.
     */
    public static final class Result {
        public final int w;
        public final int h;

        public Result(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }
}
