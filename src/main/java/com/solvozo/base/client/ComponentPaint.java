package com.solvozo.base.client;

import java.awt.Graphics2D;
import java.io.Serializable;

import javax.swing.JComponent;

/**
 * A paint applied on the area of a component by the {@link PaintsLayerUI}.
 */
public interface ComponentPaint extends Serializable {

    /**
     * Paints on the given graphics, whose origin is the top left corner of the component.
     *
     * @param g2d the graphics to paint on
     * @param c the component painted on
     */
    public void applyPaint(Graphics2D g2d, JComponent c);
}
