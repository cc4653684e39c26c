/*
 * Paints a Swing component with rounded corners and makes hit testing follow the rounded outline.
 * Four antialiased quarter-circle alpha masks are built for the current corner size, and doPaint
 * rebuilds them when the component is too small for the requested radius. When the clip reaches a
 * corner region, the middle column is painted directly. Each side column is painted into a
 * translucent off-screen buffer, masked with the matching corner images and then copied to the
 * screen. contains applies the same outline to mouse coordinates, using an ellipse test in each
 * corner.
 */
package com.solvozo.base.client;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;

import javax.swing.JComponent;

public class RoundedCornersLayerUI<V extends JComponent> extends AbstractChildLayerUI<V> {

    private final static long serialVersionUID = 1L;

    /**
     * Each image holds one quadrant of a filled circle of diameter 2 * cornerSize: opaque inside
     * the arc and transparent outside it, so it can serve as an alpha mask.
     */
    private BufferedImage topLeftCorner;
    private BufferedImage topRightCorner;
    private BufferedImage bottomRightCorner;
    private BufferedImage bottomLeftCorner;

    /**
     * The radius as requested by the caller.
     */
    private int cornerRadius;
    /**
     * The size the corner images were last built for; doPaint lowers it below cornerRadius when
     * the component is narrower or shorter than twice the radius.
     */
    private int cornerSize;

    public RoundedCornersLayerUI() {
    }

    /**
     * @param radius corner radius
     */
    public RoundedCornersLayerUI(int radius) {
        setCornerRadius(radius);
    }

    /**
     * @param radius the corner radius
     */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        updateCornerImages(cornerRadius);
        setDirty(true);
    }

    /**
     * @return the corner radius
     */
    public int getCornerRadius() {
        return cornerRadius;
    }

    private void updateCornerImages(int size) {
        // The images are rebuilt only when the size changes; since cornerSize starts at 0, a
        // radius of 0 builds nothing.
        if (cornerSize == size) {
            return;
        }

        cornerSize = size;
        if (cornerSize <= 0) {
            return;
        }

        topLeftCorner = new BufferedImage(cornerSize, cornerSize, BufferedImage.TYPE_INT_ARGB);
        Graphics2D cornerGraphics = topLeftCorner.createGraphics();
        cornerGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Offsetting the oval by -cornerSize on one or both axes in the following blocks leaves a
        // different quadrant inside each image.
        cornerGraphics.fillOval(0, 0, 2 * cornerSize, 2 * cornerSize);
        cornerGraphics.dispose();
        topRightCorner = new BufferedImage(cornerSize, cornerSize, BufferedImage.TYPE_INT_ARGB);
        cornerGraphics = topRightCorner.createGraphics();
        cornerGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        cornerGraphics.fillOval(-cornerSize, 0, 2 * cornerSize, 2 * cornerSize);
        cornerGraphics.dispose();
        bottomRightCorner = new BufferedImage(cornerSize, cornerSize, BufferedImage.TYPE_INT_ARGB);
        cornerGraphics = bottomRightCorner.createGraphics();
        cornerGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        cornerGraphics.fillOval(-cornerSize, -cornerSize, 2 * cornerSize, 2 * cornerSize);
        cornerGraphics.dispose();
        bottomLeftCorner = new BufferedImage(cornerSize, cornerSize, BufferedImage.TYPE_INT_ARGB);
        cornerGraphics = bottomLeftCorner.createGraphics();
        cornerGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        cornerGraphics.fillOval(0, -cornerSize, 2 * cornerSize, 2 * cornerSize);
        cornerGraphics.dispose();
    }

    @Override
    public boolean contains(JComponent c, int x, int y) {
        final Rectangle r = c.getBounds();
        Rectangle rect = new Rectangle(0, 0, r.width, r.height);

        double xmin = rect.x;
        double ymin = rect.y;
        double xmax = xmin + rect.width;
        double ymax = ymin + rect.height;

        // Coordinates are relative to the component origin, so points outside 0..width and
        // 0..height are rejected first.
        if (x < xmin || x >= xmax || y < ymin || y >= ymax) {
            return false;
        }

        // Each corner ellipse spans twice the radius, capped by the component size; a radius of 0
        // gives cw = 0, which moves cx to xmax, so every in-bounds point returns true.
        int cw = Math.min(rect.width, Math.abs(cornerRadius * 2));
        int ch = Math.min(rect.height, Math.abs(cornerRadius * 2));

        // horizontal middle band is never rounded
        double cx = xmin + cw / 2.0;
        if (x >= cx) {
            cx = xmax - cw / 2.0;
            if (x < cx) {
                return true;
            }
        }

        // vertical middle band is never rounded
        double cy = ymin + ch / 2.0;
        if (y >= cy) {
            cy = ymax - ch / 2.0;
            if (y < cy) {
                return true;
            }
        }

        // Normalized ellipse test around the nearest corner center: for radius 10, point (3, 3)
        // gives dx = dy = -0.7 and a sum of 0.98, so it is inside; point (1, 1) gives 1.62, so it
        // is outside.
        double dx = (x - cx) / (cw / 2.0d);
        double dy = (y - cy) / (ch / 2.0d);
        return (dx * dx + dy * dy) <= 1.0f;
    }

    @Override
    protected void doPaint(Graphics2D g2, V component) {
        final Rectangle bounds = component.getBounds();

        // With a radius of 10 on a 15 by 40 component, 15 < 20, so the corners shrink to 15 / 2 =
        // 7 pixels and the two arcs still fit across the width.
        if (bounds.width < (2 * cornerRadius) || bounds.height < (2 * cornerRadius)) {
            updateCornerImages(Math.round(Math.min(bounds.width, bounds.height) / 2));
        } else if (cornerSize != cornerRadius) {
            updateCornerImages(cornerRadius);
        }

        Rectangle clipBounds = g2.getClipBounds();
        Area clipArea;
        if (clipBounds == null) {
            clipBounds = bounds;
            clipArea = new Area(bounds);
            // Subtracting the rounded rectangle, whose arc width is the corner diameter, from the
            // full rectangle leaves only the four small regions outside the arcs.
            Area hole = new Area(new RoundRectangle2D.Float(bounds.x, bounds.y, bounds.width, bounds.height, cornerSize
                    + cornerSize, cornerSize + cornerSize));
            clipArea.subtract(hole);
        } else {
            clipArea = new Area(new Rectangle(0, 0, bounds.width, bounds.height));
            Area hole = new Area(new RoundRectangle2D.Float(0.0F, 0.0F, bounds.width, bounds.height, cornerSize
                    + cornerSize, cornerSize + cornerSize));
            clipArea.subtract(hole);
        }

        // only a clip that touches a corner area needs the masked painting
        if (clipArea.intersects(clipBounds)) {
            // For a width of 100 and a corner size of 10, the columns cover 0-10, 10-90 and
            // 90-100; only the outer columns contain corners.
            final Rectangle left = new Rectangle(0, 0, cornerSize, bounds.height);
            final Rectangle middle = new Rectangle(cornerSize, 0, bounds.width - cornerSize - cornerSize, bounds.height);
            final Rectangle right = new Rectangle(bounds.width - cornerSize, 0, cornerSize, bounds.height);

            if (clipBounds.intersects(middle)) {
                final Rectangle middleBounds = clipBounds.intersection(middle);
                g2.setClip(middleBounds);
                // no rounding needed
                super.doPaint(g2, component);
            }
            if (clipBounds.intersects(left)) {
                final Rectangle leftBounds = clipBounds.intersection(left);
                paintClippedEdge(g2, component, leftBounds, true);
            }
            if (clipBounds.intersects(right)) {
                final Rectangle rightBounds = clipBounds.intersection(right);
                paintClippedEdge(g2, component, rightBounds, false);
            }
        } else {
            super.doPaint(g2, component);
        }
    }

    /**
     * The edge column is painted into a buffer whose pixels the mask can make transparent, so the
     * rounding never touches what is already on screen.
     */
    private void paintClippedEdge(Graphics2D g2, V component, final Rectangle edgeBounds, boolean left) {
        final Rectangle bounds = component.getBounds();

        g2.setClip(edgeBounds);
        // A VolatileImage can lose its contents at any time, so painting is repeated with a new
        // buffer until one survives to be copied.
        do {
            VolatileImage buffer = g2.getDeviceConfiguration().createCompatibleVolatileImage(edgeBounds.width, edgeBounds.height, Transparency.TRANSLUCENT);

            final Graphics2D bufferGraphics = buffer.createGraphics();
            // paint only into the buffer area
            bufferGraphics.setClip(0, 0, edgeBounds.width, edgeBounds.height);
            // The translation lets the component paint in its own coordinates while only the
            // edgeBounds part lands in the buffer.
            bufferGraphics.translate(-edgeBounds.x, -edgeBounds.y);

            // clear the buffer
            bufferGraphics.setComposite(AlphaComposite.Clear);
            bufferGraphics.fillRect(0, 0, edgeBounds.width, edgeBounds.height);
            bufferGraphics.fillRect(bounds.width - cornerSize, 0, edgeBounds.width, edgeBounds.height);

            bufferGraphics.setComposite(AlphaComposite.SrcOver);
            super.doPaint(bufferGraphics, component);

            // With DstIn, each buffer pixel keeps its color scaled by the mask's alpha, so pixels
            // outside the quarter circle become transparent; pixels no mask is drawn over are left
            // as they are.
            bufferGraphics.setComposite(AlphaComposite.DstIn);

            if (left) {
                // A mask is drawn only when the edge clip actually reaches that corner square.
                if (edgeBounds.intersects(0, 0, cornerSize, cornerSize)) {
                    // top left corner
                    bufferGraphics.drawImage(topLeftCorner, 0, 0, cornerSize, cornerSize, null);
                }
                if (edgeBounds.intersects(0, bounds.height - cornerSize, cornerSize, cornerSize)) {
                    // bottom left corner
                    bufferGraphics.drawImage(bottomLeftCorner, 0, bounds.height - cornerSize, cornerSize, cornerSize,
                            null);
                }
            } else {
                if (edgeBounds.intersects(bounds.width - cornerSize, 0, cornerSize, cornerSize)) {
                    // top right corner
                    bufferGraphics.drawImage(topRightCorner, bounds.width - cornerSize, 0, cornerSize, cornerSize, null);
                }
                if (edgeBounds.intersects(bounds.width - cornerSize, bounds.height - cornerSize, cornerSize, cornerSize)) {
                    // bottom right corner
                    bufferGraphics.drawImage(bottomRightCorner, bounds.width - cornerSize, bounds.height - cornerSize,
                            cornerSize, cornerSize, null);
                }
            }
            bufferGraphics.translate(edgeBounds.x, edgeBounds.y);
            bufferGraphics.dispose();
            // The contents are checked after all rendering; if they were lost, nothing is drawn
            // and the loop repeats.
            if (!buffer.contentsLost()) {
                // SrcOver blends the masked buffer so the transparent corners show the content
                // underneath.
                g2.setComposite(AlphaComposite.SrcOver);
                g2.drawImage(buffer, edgeBounds.x, edgeBounds.y, null);
                break;
            }
        } while (true);
    }

}
