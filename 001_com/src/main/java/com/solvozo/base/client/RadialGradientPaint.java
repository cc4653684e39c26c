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
public class RadialGradientPaint implements ComponentPaint {

    private static final long serialVersionUID = 1L;

    private final Point2D.Float startingPoint;
    private final Color color1;
    private final Point2D.Float endPoint;
    private final Color color2;
    private final GradientPaintScale coordinateScale;

    /**
     * @param coordinateScale how the coordinates of the points relate to the size of the component.
     */
    public RadialGradientPaint(Point2D.Float startingPoint, Color color1, Point2D.Float endPoint, Color color2,
            GradientPaintScale coordinateScale) {
        this.startingPoint = startingPoint;
        this.color1 = color1;
        this.endPoint = endPoint;
        this.color2 = color2;
        this.coordinateScale = coordinateScale;
    }

    public Point2D.Float getStartingPoint() {
        return startingPoint;
    }

    public Color getColor1() {
        return color1;
    }

    public Point2D.Float getEndPoint() {
        return endPoint;
    }

    public Color getColor2() {
        return color2;
    }

    public GradientPaintScale getCoordinateScale() {
        return coordinateScale;
    }

    @Override
    public void applyPaint(Graphics2D g2d, JComponent c) {
        final Point2D.Float center = GradientPaint.toComponentPoint(startingPoint, coordinateScale, c);
        final float radius = (float) center.distance(GradientPaint.toComponentPoint(endPoint, coordinateScale, c));
        if (radius <= 0) {
            // a circle without area has no gradient
            return;
        }
        g2d.setPaint(new java.awt.RadialGradientPaint(center, radius, new float[] { 0f, 1f }, new Color[] { color1, color2 }));
        g2d.fillRect(0, 0, c.getWidth(), c.getHeight());
    }
}
