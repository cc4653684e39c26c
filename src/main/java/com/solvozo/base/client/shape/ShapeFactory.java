package com.solvozo.base.client.shape;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Builds the shape of a window from the parameters the server sends: shapes (rectangles, polygons, ...) are joined
 * into one; four numbers give an ellipse (x, y, width, height) and six numbers a rounded rectangle (x, y, width, height,
 * arc width, arc height).
 */
public final class ShapeFactory {

    private ShapeFactory() {
    }

    public static Shape getShape(Object[] params) {
        if (params.length > 0 && params[0] instanceof Number) {
            double[] v = new double[params.length];
            for (int i = 0; i < v.length; i++) {
                v[i] = ((Number) params[i]).doubleValue();
            }
            if (v.length == 4) {
                return new Ellipse2D.Double(v[0], v[1], v[2], v[3]);
            }
            if (v.length == 6) {
                return new RoundRectangle2D.Double(v[0], v[1], v[2], v[3], v[4], v[5]);
            }
            throw new IllegalArgumentException("4 or 6 numbers expected, got " + v.length);
        }
        if (params.length == 1) {
            return (Shape) params[0];
        }
        Area area = new Area();
        for (Object param : params) {
            area.add(new Area((Shape) param));
        }
        return area;
    }
}
