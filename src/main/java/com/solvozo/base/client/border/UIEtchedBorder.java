/*
 * Builds a Swing etched border from an etch type and optional highlight and shadow colors at
 * argument positions 0, 1 and 2.
 */
package com.solvozo.base.client.border;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.EtchedBorder;

/**
 * The client equivalent for {@link javax.swing.border.EtchedBorder}.
 * 
 * @see javax.swing.border.EtchedBorder
 */
public class UIEtchedBorder extends UIAbstractBorder {

    @Override
    protected Object createBasicObject(Object[] args) {

        int etchType = getEtchType(args);
        Color highlightColor = getHighlightColor(args);
        Color shadowColor = getShadowColor(args);
        // -1 means no etch type was given
        if (etchType == -1) {
            // Unless both colors are given the factory's default colors are used; a single color
            // on its own is ignored.
            return (highlightColor == null || shadowColor == null) //
                    ? BorderFactory.createEtchedBorder() //
                    : BorderFactory.createEtchedBorder(highlightColor, shadowColor);
        }
        // With an explicit etch type, for example EtchedBorder.RAISED, the same two-color rule
        // applies and the type is passed on.
        return (highlightColor == null || shadowColor == null) //
                ? BorderFactory.createEtchedBorder(etchType) //
                : BorderFactory.createEtchedBorder(etchType, highlightColor, shadowColor);
    }

    public EtchedBorder getBasicEtchedBorder() {
        return (EtchedBorder) getBasicBorder();
    }

    protected int getEtchType(Object[] args) {
        return ((Integer) args[0]).intValue();
    }

    protected Color getHighlightColor(Object[] args) {
        return (Color) args[1];
    }

    protected Color getShadowColor(Object[] args) {
        return (Color) args[2];
    }
}
