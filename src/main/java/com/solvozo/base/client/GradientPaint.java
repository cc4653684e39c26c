package com.solvozo.base.client;

import com.solvozo.base.shared.GradientPaintScale;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

/**
 * A linear gradient over the area of a component, from the starting point in the first color to the end point in
 * the second color, optionally repeated.
 */
public class GradientPaint extends AbstractGradientPaint {

    private static final long serialVersionUID = 1L;

    private final boolean cyclic;

    /**
     * @param coordinateScale how the coordinates of the points relate to the size of the component.
     */
    public GradientPaint(Point2D.Float startingPoint, Color color1, Point2D.Float endPoint, Color color2,
            GradientPaintScale coordinateScale, boolean cyclic) {
        super(startingPoint, color1, endPoint, color2, coordinateScale);
        this.cyclic = cyclic;
    }

    public boolean isCyclic() {
        return cyclic;
    }

    @Override
    public void applyPaint(Graphics2D g2d, JComponent c) {
        g2d.setPaint(new java.awt.GradientPaint(toComponentPoint(getStartingPoint(), getCoordinateScale(), c),
                getColor1(), toComponentPoint(getEndPoint(), getCoordinateScale(), c), getColor2(), cyclic));
        g2d.fillRect(0, 0, c.getWidth(), c.getHeight());
    }
}
