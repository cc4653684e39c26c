package com.solvozo.base.client.border;

import com.solvozo.base.client.UIProxy;

import javax.swing.border.Border;

/**
 * This is the abstract proxy wrapper base class for all instances of {@link javax.swing.border.Border} types.
 */
public abstract class UIAbstractBorder extends UIProxy {

    public UIAbstractBorder() {
        super();
    }

    public Border getBasicBorder() {
        return (Border) getBasicObject();
    }
}
