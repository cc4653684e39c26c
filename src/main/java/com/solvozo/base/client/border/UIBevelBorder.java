/*
 * Builds a Swing bevel border from a bevel type and up to four optional colors read by position
 * from the argument array: type, highlight outer, highlight inner, shadow outer, shadow inner. The
 * protected getters let subclasses change where each value is taken from.
 */
package com.solvozo.base.client.border;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;

/**
 * The client equivalent for {@link javax.swing.border.BevelBorder}.
 * 
 * @see javax.swing.border.BevelBorder
 */
public class UIBevelBorder extends UIAbstractBorder {

    @Override
    protected Object createBasicObject(Object[] args) {

        int bevelType = getBevelType(args);
        final Color highlightOuterColor = getHighlightOuterColor(args);
        final Color highlightInnerColor = getHighlightInnerColor(args);
        final Color shadowOuterColor = getShadowOuterColor(args);
        final Color shadowInnerColor = getShadowInnerColor(args);
        // With all four colors present the five-argument factory is used; otherwise, if both outer
        // colors are set, the two-color form gets highlight outer and shadow outer and the inner
        // ones are dropped; else only the type is used. For example, highlight outer and shadow
        // outer set with shadow inner null gives the two-color border.
        return (highlightOuterColor == null || highlightInnerColor == null || shadowOuterColor == null || shadowInnerColor == null) //
                ? ((highlightOuterColor == null || shadowOuterColor == null) //
                        ? BorderFactory.createBevelBorder(bevelType) //
                        : BorderFactory.createBevelBorder(bevelType, highlightOuterColor, shadowOuterColor)) //
                : BorderFactory.createBevelBorder(bevelType, highlightOuterColor, highlightInnerColor, shadowOuterColor, shadowInnerColor);
    }

    public BevelBorder getBasicBevelBorder() {
        return (BevelBorder) getBasicBorder();
    }

    protected int getBevelType(Object[] args) {
        // The Integer is unboxed, so a null type throws NullPointerException.
        return ((Integer) args[0]).intValue();
    }

    protected Color getHighlightOuterColor(Object[] args) {
        return (Color) args[1];
    }

    protected Color getHighlightInnerColor(Object[] args) {
        return (Color) args[2];
    }

    protected Color getShadowOuterColor(Object[] args) {
        return (Color) args[3];
    }

    protected Color getShadowInnerColor(Object[] args) {
        return (Color) args[4];
    }
}
