/*
 * Paints a component with a picture built from encoded image bytes, scaled to the component size,
 * placed by an alignment plus a pixel offset, and then either drawn once or tiled. applyPaint
 * first asks the inner PaintTile to bring its cached scaled image and bounds up to date for the
 * component's current size, then paints from that cache. Size comes either from one
 * two-dimensional scale type or from separate horizontal and vertical scale types, depending on
 * which constructor built the object. The unused choice is left null, and render picks its path by
 * testing the two-dimensional one.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.ImagePaintAlignment;
import com.solvozo.base.shared.ImagePaintOneDimScale;
import com.solvozo.base.shared.ImagePaintRepetition;
import com.solvozo.base.shared.ImagePaintTwoDimScale;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ImagePaint implements ComponentPaint {

    private static final long serialVersionUID = 1L;

    private final byte[] imageData;
    private final ImagePaintAlignment alignment;
    private final Point offset;
    private final ImagePaintRepetition repetition;
    private final ImagePaintOneDimScale xScaleType;
    private final double xScale;
    private final ImagePaintOneDimScale yScaleType;
    private final double yScale;
    private final ImagePaintTwoDimScale scaleType;
    /**
     * Per-instance cache of the scaled image and its placement, rebuilt only when the component
     * size changes, so repeated paints at one size skip decoding and scaling.
     */
    private final PaintTile tile;

    public ImagePaint(
            byte[] imageData,
            ImagePaintAlignment alignment,
            Point offset,
            ImagePaintRepetition repetition,
            ImagePaintOneDimScale xScaleType,
            double xScale,
            ImagePaintOneDimScale yScaleType,
            double yScale) {
        this.tile = new PaintTile();
        this.imageData = imageData;
        this.alignment = alignment;
        this.offset = offset;
        this.repetition = repetition;
        this.xScaleType = xScaleType;
        this.xScale = xScale;
        this.yScaleType = yScaleType;
        this.yScale = yScale;
        this.scaleType = null;
    }

    public ImagePaint(
            byte[] imageData,
            ImagePaintAlignment alignment,
            Point offset,
            ImagePaintRepetition repetition,
            ImagePaintTwoDimScale scaleType,
            double scaleX,
            double scaleY) {
        this.tile = new PaintTile();
        this.imageData = imageData;
        this.alignment = alignment;
        this.offset = offset;
        this.repetition = repetition;
        this.scaleType = scaleType;
        this.xScale = scaleX;
        this.yScale = scaleY;
        this.xScaleType = null;
        this.yScaleType = null;
    }

    public byte[] getImageData() {
        return this.imageData;
    }

    public ImagePaintAlignment getAlignment() {
        return this.alignment;
    }

    public Point getOffset() {
        return this.offset;
    }

    public ImagePaintRepetition getRepetition() {
        return this.repetition;
    }

    public ImagePaintOneDimScale getXScaleType() {
        return this.xScaleType;
    }

    public double getXScale() {
        return this.xScale;
    }

    public ImagePaintOneDimScale getYScaleType() {
        return this.yScaleType;
    }

    public double getYScale() {
        return this.yScale;
    }

    public ImagePaintTwoDimScale getScaleType() {
        return this.scaleType;
    }

    @Override
    public void applyPaint(Graphics2D g2d, JComponent c) {
        // Must run before any use of the tile fields, since it fills image and bounds on the first
        // paint and after each resize.
        this.tile.render(c.getWidth(), c.getHeight());
        if (ImagePaintRepetition.NONE == this.repetition) {
            g2d.drawImage(this.tile.image, this.tile.x, this.tile.y, this.tile.width, this.tile.height, null);
            return;
        }
        // Anchoring the texture at the tile's own bounds lines the repeated grid up with the
        // placed tile: with a 50x20 tile at (10,40), copies start at x = 10, 60, 110 and also at
        // -40.
        g2d.setPaint(new TexturePaint(this.tile.image, this.tile.getBounds()));
        if (ImagePaintRepetition.BOTH == this.repetition) {
            g2d.fillRect(0, 0, c.getWidth(), c.getHeight());
            return;
        }
        if (ImagePaintRepetition.X == this.repetition) {
            // X repeats only inside a horizontal band as tall as the tile at its y, e.g.
            // fillRect(0, 40, 200, 20) on a 200-wide component; Y below does the same as a
            // vertical band.
            g2d.fillRect(0, this.tile.y, c.getWidth(), this.tile.height);
            return;
        }
        if (ImagePaintRepetition.Y == this.repetition) {
            g2d.fillRect(this.tile.x, 0, this.tile.width, c.getHeight());
        }
    }

    private class PaintTile {
        private BufferedImage image;
        private int x;
        private int y;
        private int width;
        private int height;
        private Dimension size;

        /**
         * Recomputes tile size, position and image from the stored bytes; the size field records
         * which component size the cache belongs to.
         */
        private void render(int componentWidth, int componentHeight) {
            // The scaled image is only rebuilt when the component size changes.
            if (this.size != null && this.size.width == componentWidth && this.size.height == componentHeight) {
                return;
            }
            this.size = new Dimension(componentWidth, componentHeight);
            ImageIcon imageIcon = new ImageIcon(ImagePaint.this.imageData);
            if (this.outerPaint().scaleType != null) {
                // The two-dimensional type gets both image dimensions, both factors and both
                // component dimensions at once and returns width and height together, so each axis
                // can depend on the other.
                ImagePaintTwoDimScale.Result r = ImagePaint.this.scaleType
                        .apply(imageIcon.getIconWidth(), ImagePaint.this.xScale, componentWidth, imageIcon.getIconHeight(), ImagePaint.this.yScale, componentHeight);
                this.width = r.w;
                this.height = r.h;
            } else {
                this.width = ImagePaint.this.xScaleType.apply(imageIcon.getIconWidth(), ImagePaint.this.xScale, componentWidth);
                this.height = ImagePaint.this.yScaleType.apply(imageIcon.getIconHeight(), ImagePaint.this.yScale, componentHeight);
            }
            // The alignment gives an origin from the component size and the scaled tile size, and
            // the fixed offset is added after, so an offset of (5, -3) moves the tile 5 right and
            // 3 up from that origin.
            this.x = ImagePaint.this.alignment.getOriginX(componentWidth, this.width) + ImagePaint.this.offset.x;
            this.y = ImagePaint.this.alignment.getOriginY(componentHeight, this.height) + ImagePaint.this.offset.y;
            // An ARGB buffer keeps any transparency of the source, and this buffer is what both
            // drawImage and TexturePaint read.
            this.image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = this.image.createGraphics();
            g.drawImage(imageIcon.getImage(), 0, 0, this.width, this.height, null);
            g.dispose();
        }

        private Rectangle getBounds() {
            return new Rectangle(this.x, this.y, this.width, this.height);
        }

        private ImagePaint outerPaint() {
            return ImagePaint.this;
        }
    }
}
