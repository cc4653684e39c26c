package com.solvozo.base.client;

/**
 * Indicates that an {@link IConnector} failed to talk to the server.
 */
public class ConnectorException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConnectorException(String message, Throwable cause) {
        super(message, cause);
    }
}
