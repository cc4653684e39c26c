package com.solvozo.base.client;

import com.solvozo.base.shared.GradientPaintScale;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

/**
 * A radial gradient over the area of a component, from the starting point (the center) in the first color to the
 * circle through the end point in the second color.
 */
public class RadialGradientPaint extends AbstractGradientPaint {

    private static final long serialVersionUID = 1L;

    /**
     * @param coordinateScale how the coordinates of the points relate to the size of the component.
     */
    public RadialGradientPaint(Point2D.Float startingPoint, Color color1, Point2D.Float endPoint, Color color2,
            GradientPaintScale coordinateScale) {
        super(startingPoint, color1, endPoint, color2, coordinateScale);
    }

    @Override
    public void applyPaint(Graphics2D g2d, JComponent c) {
        final Point2D.Float center = toComponentPoint(getStartingPoint(), getCoordinateScale(), c);
        final float radius = (float) center.distance(toComponentPoint(getEndPoint(), getCoordinateScale(), c));
        if (radius <= 0) {
            // a circle without area has no gradient
            return;
        }
        g2d.setPaint(new java.awt.RadialGradientPaint(center, radius, new float[] { 0f, 1f },
                new Color[] { getColor1(), getColor2() }));
        g2d.fillRect(0, 0, c.getWidth(), c.getHeight());
    }
}
