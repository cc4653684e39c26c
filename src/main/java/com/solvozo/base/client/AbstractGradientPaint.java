package com.solvozo.base.client;

import com.solvozo.base.shared.GradientPaintScale;

import java.awt.Color;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

/**
 * The part the gradients over the area of a component share: from the starting point in the first color to the end
 * point in the second color, the points given in the coordinate scale.
 */
abstract class AbstractGradientPaint implements ComponentPaint {

    private static final long serialVersionUID = 1L;

    private final Point2D.Float startingPoint;
    private final Color color1;
    private final Point2D.Float endPoint;
    private final Color color2;
    private final GradientPaintScale coordinateScale;

    /**
     * @param coordinateScale how the coordinates of the points relate to the size of the component.
     */
    AbstractGradientPaint(Point2D.Float startingPoint, Color color1, Point2D.Float endPoint, Color color2,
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

    /**
     * Returns the given point in the coordinates of the component.
     */
    static Point2D.Float toComponentPoint(Point2D.Float point, GradientPaintScale scale, JComponent c) {
        if (scale == GradientPaintScale.RELATIVE) {
            return new Point2D.Float(point.x * c.getWidth(), point.y * c.getHeight());
        }
        return point;
    }
}
