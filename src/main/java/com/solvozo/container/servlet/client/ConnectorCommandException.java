/*
 * Checked exception for a failed connector command, which may carry the ResponseInfo of the HTTP
 * reply that caused it. Each shorter constructor delegates to the three-argument one, passing null
 * for the missing response info or cause.
 */
package com.solvozo.container.servlet.client;

public class ConnectorCommandException extends Exception {

    public static int flowState;

    /**
     * Null when the exception was built without a response.
     */
    private final ResponseInfo responseInfo;

    public ConnectorCommandException(final String message) {
        this(message, (Throwable) null);
    }

    public ConnectorCommandException(final String message, final Throwable cause) {
        this(message, null, cause);
    }

    public ConnectorCommandException(final String message, final ResponseInfo responseInfo) {
        this(message, responseInfo, null);
    }

    public ConnectorCommandException(final String message, final ResponseInfo responseInfo, final Throwable cause) {
        super(message, cause);
        this.responseInfo = responseInfo;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

}
