/*
 * Builds a Swing compound border from two optional client border proxies at argument positions 0
 * (outside) and 1 (inside), unwrapping each to its Swing Border first.
 */
package com.solvozo.base.client.border;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * The client equivalent for {@link javax.swing.border.CompoundBorder}.
 * 
 * @see javax.swing.border.CompoundBorder
 */
public class UICompoundBorder extends UIAbstractBorder {

    @Override
    protected Object createBasicObject(Object[] args) {

        Border outsideBorder = getBasicOutsideBorder(args);
        Border insideBorder = getBasicInsideBorder(args);
        // When both are null the no-argument factory is used; in every other case, including
        // exactly one null, both values are passed to the two-argument factory as they are.
        return (outsideBorder == null || insideBorder == null) //
                ? ((outsideBorder == null && insideBorder == null) //
                        ? BorderFactory.createCompoundBorder() //
                        : BorderFactory.createCompoundBorder(outsideBorder, insideBorder)) //
                : BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
    }

    public CompoundBorder getBasicCompoundBorder() {
        return (CompoundBorder) getBasicBorder();
    }

    protected Border getBasicOutsideBorder(Object[] args) {
        UIAbstractBorder border = (UIAbstractBorder) args[0];
        // A null proxy maps to a null Border instead of failing, so either side may be left out.
        return (border == null) ? null : border.getBasicBorder();
    }

    protected Border getBasicInsideBorder(Object[] args) {
        UIAbstractBorder border = (UIAbstractBorder) args[1];
        return (border == null) ? null : border.getBasicBorder();
    }
}
