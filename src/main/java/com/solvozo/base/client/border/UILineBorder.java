/*
 * Builds a Swing line border from a color, thickness and corner radius at argument positions 0, 1
 * and 2, using an inner LineBorder subclass whose corner rounding follows a configurable radius. A
 * zero radius draws square nested rectangles directly. A nonzero radius paints an antialiased ring
 * into an offscreen translucent image and then copies that image onto the target graphics.
 */
package com.solvozo.base.client.border;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.border.LineBorder;

/**
 * The client equivalent for {@link javax.swing.border.LineBorder}.
 * 
 * @see javax.swing.border.LineBorder
 */
public class UILineBorder extends UIAbstractBorder {

    @Override
    protected Object createBasicObject(Object[] args) {

        Color color = getColor(args);
        int thickness = getThickness(args);
        int cornerRadius = getCornerRadius(args);
        return new BasicLineBorder(color, thickness, cornerRadius);
    }

    public LineBorder getBasicLineBorder() {
        return (LineBorder) getBasicBorder();
    }

    protected Color getColor(Object[] args) {
        return (Color) args[0];
    }

    protected int getThickness(Object[] args) {
        return ((Integer) args[1]).intValue();
    }

    protected int getCornerRadius(Object[] args) {
        return ((Integer) args[2]).intValue();
    }

    /**
     * Line border that supports a configurable corner radius.
     */
    public class BasicLineBorder extends LineBorder {

        private static final long serialVersionUID = 1L;
        /**
         * Zero means square corners; any other value, negative included, turns rounding on, and
         * its absolute value sets the arc.
         */
        protected final int fCornerRadius;

        public BasicLineBorder(Color color) {
            super(color);
            this.fCornerRadius = 0;
        }

        public BasicLineBorder(Color color, int thickness) {
            super(color, thickness);
            this.fCornerRadius = 0;
        }

        public BasicLineBorder(Color color, int thickness, boolean roundedCorners) {
            super(color, thickness);
            // When rounding is requested the thickness doubles as the radius.
            this.fCornerRadius = roundedCorners ? thickness : 0;
        }

        public BasicLineBorder(Color color, int thickness, int cornerRadius) {
            super(color, thickness);
            this.fCornerRadius = cornerRadius;
        }

        /**
         * @param g a graphical context
         * @param x the leftmost position
         * @param y the topmost position
         * @param w the width
         * @param h the height
         */
        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
            // The caller's color is saved here and restored on every return path.
            final Color oldColor = g.getColor();
            // Without a Graphics2D there is no device configuration to create the offscreen image,
            // so painting is left to LineBorder.
            final Graphics2D g2d = (g instanceof Graphics2D) ? (Graphics2D) g : null;
            if (g2d == null) {
                super.paintBorder(c, g, x, y, w, h);
                g.setColor(oldColor);
                return;
            }

            if (getRoundedCorners() == false) {
                g.setColor(lineColor);
                // Draws thickness nested one-pixel rectangles, each inset one pixel further;
                // thickness 2 on a 10x10 area gives a 9x9 rectangle at offset 0 and a 7x7 one at
                // offset 1.
                for (int i = 0; i < thickness; i++) {
                    g.drawRect(x + i, y + i, w - i - i - 1, h - i - i - 1);
                }
                g.setColor(oldColor);
                return;
            }

            // This is a custom line border with rounded corners
            int thickness = this.thickness;
            // Painting goes into a same-sized translucent image so DstOut can clear the interior
            // without erasing what the component drew beneath the border.
            BufferedImage im = g2d.getDeviceConfiguration().createCompatibleImage(w, h, Transparency.TRANSLUCENT);
            Graphics2D imgGraphics = im.createGraphics();
            imgGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            imgGraphics.setColor(lineColor);

            // The arc is twice the radius, capped at the smaller side; radius 8 on a 40x12 area
            // gives 16, which is capped to 12.
            int arcSize = 2 * Math.abs(fCornerRadius);
            if (arcSize > w || arcSize > h)
                arcSize = w < h ? w : h;

            imgGraphics.fillRoundRect(0, 0, w, h, arcSize, arcSize);
            // DstOut removes image pixels wherever the following white shape is drawn, leaving
            // only the outer ring.
            imgGraphics.setComposite(AlphaComposite.DstOut);
            imgGraphics.setColor(Color.white);
            // The inner rounded rectangle is inset by the thickness on every side and its arc
            // reduced by the thickness.
            imgGraphics.fillRoundRect(thickness, thickness, w - thickness - thickness, h - thickness - thickness, arcSize - thickness, arcSize - thickness);
            imgGraphics.dispose();
            g.drawImage(im, x, y, null);
            g.setColor(oldColor);
        }

        /**
         * Indicates if the corners are rounded or not
         * 
         * @return whether corners are rounded or not
         */
        @Override
        public boolean getRoundedCorners() {
            // The inherited rounded-corner setting plays no part; only the radius decides.
            return fCornerRadius != 0;
        }

        /**
         * @return The corner radius used in this border.
         */
        public int getCornerRadius() {
            return fCornerRadius;
        }

        @Override
        public boolean isBorderOpaque() {
            // Rounded borders leave their corner pixels transparent, so they report themselves as
            // not opaque.
            return !getRoundedCorners();
        }
    }
}
