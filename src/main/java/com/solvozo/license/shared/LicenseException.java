/*
 * Unchecked exception that carries only a message, so license failures need no throws clause.
 */
package com.solvozo.license.shared;

public class LicenseException extends RuntimeException
{

    private static final long serialVersionUID = 1L;

    public LicenseException(String message) {
        super(message);
    }
}
