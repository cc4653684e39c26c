package com.solvozo.base.client;

/**
 * Thrown by a client service (file or browser service) that could not do what was asked.
 */
public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
