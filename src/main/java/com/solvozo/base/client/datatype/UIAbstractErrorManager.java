package com.solvozo.base.client.datatype;

import com.solvozo.base.client.UIProxy;
import com.solvozo.base.shared.ErrorObject;

import javax.swing.text.JTextComponent;

/**
 * Proxy of an error manager: told by a {@link UIDataType} when the text of a component cannot be converted and when
 * it can again.
 */
public abstract class UIAbstractErrorManager extends UIProxy {

    private boolean beepOnError = true;

    public boolean isBeepOnError() {
        return beepOnError;
    }

    public void setBeepOnError(boolean beepOnError) {
        this.beepOnError = beepOnError;
    }

    /**
     * Shows the given error on the given component.
     */
    public abstract void setError(JTextComponent component, ErrorObject error);

    /**
     * Removes a shown error from the given component.
     */
    public abstract void clearError(JTextComponent component);
}
