/*
 * Base data type that passes text through as the value, shows null as empty text and lets all
 * typed input through. Subclasses parse by overriding doStringToObjectConversion. convertToObject
 * wraps that step and reports the outcome to the optional error manager.
 */
package com.solvozo.base.client.datatype;

import com.solvozo.base.client.UIProxy;

import javax.swing.text.AttributeSet;
import javax.swing.text.JTextComponent;

/**
 * Base of the data type proxies. Conversion errors are reported to the error manager, if one is set.
 */
public abstract class UIDataType extends UIProxy implements IDataType {

    private UIAbstractErrorManager errorManager;

    public UIAbstractErrorManager getErrorManager() {
        return errorManager;
    }

    public void setErrorManager(UIAbstractErrorManager errorManager) {
        this.errorManager = errorManager;
    }

    @Override
    public Object convertToObject(JTextComponent component, String text, Object currentValue) throws DataTypeConversionException {
        Object value;
        try {
            value = doStringToObjectConversion(text, currentValue);
        } catch (DataTypeConversionException e) {
            // On failure the error is shown on the component before the exception is rethrown, so
            // the caller still sees it. Without an error manager the exception is only rethrown.
            if (errorManager != null) {
                errorManager.setError(component, e.getErrorObject());
            }
            throw e;
        }
        // Clearing after each successful conversion removes an error left by an earlier failed
        // conversion of the same component.
        if (errorManager != null) {
            errorManager.clearError(component);
        }
        return value;
    }

    /**
     * Converts the given text; this implementation takes the text itself as value.
     */
    protected Object doStringToObjectConversion(String text, Object currentValue) throws DataTypeConversionException {
        return text;
    }

    @Override
    public String convertToString(Object value, boolean edit) {
        return value == null ? "" : value.toString();
    }

    @Override
    public String filterInput(int offset, String text, String currentText, AttributeSet attributes) {
        return text;
    }

    @Override
    public Object getDefaultValue(String text) {
        return null;
    }
}
