package com.solvozo.base.shared;

/**
 * Carries a throwable raised on one side of the connection to the other side.
 */
public class RemoteException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RemoteException(Throwable cause) {
        super(cause);
    }
}
