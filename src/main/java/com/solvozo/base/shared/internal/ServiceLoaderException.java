/*
 * Unchecked exception thrown by ServiceLoader when lookup, reading, line validation or
 * instantiation fails, optionally carrying the cause.
 */
package com.solvozo.base.shared.internal;

/**
 * Thrown when loading a service fails.
 */

public class ServiceLoaderException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ServiceLoaderException(String message, Exception cause) {
        super(message, cause);
    }

    public ServiceLoaderException(String message) {
        super(message);
    }

}
