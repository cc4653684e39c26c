package com.solvozo.license;

import java.io.IOException;

/**
 * An unchecked exception with either a message or an <code>IOException</code> as cause.
 */
public class LicenseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new unchecked exception with a text message.
     * @param message Message to the exception.
     */
    public LicenseException(String message) {
        super(message);
    }

    /**
     * Convert an <code>IOException</code> to an unchecked <code>RuntimeException</code>, with the <code>IOException</code> as the cause.
     */
    public LicenseException(IOException ioException) {
        super(ioException);
    }
}
