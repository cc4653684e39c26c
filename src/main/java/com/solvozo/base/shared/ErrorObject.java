package com.solvozo.base.shared;

import java.io.Serializable;

/**
 * Describes an error in a value entered by the user: an error code, the value and the parameters of the message.
 */
public class ErrorObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String errorCode;

    private final Object value;

    private final Object[] parameters;

    public ErrorObject(String errorCode, Object value) {
        this(errorCode, value, new Object[0]);
    }

    public ErrorObject(String errorCode, Object value, Object[] parameters) {
        this.errorCode = errorCode;
        this.value = value;
        this.parameters = parameters;
    }
}
