package com.solvozo.base.client.launcher;

import com.solvozo.base.client.UISession;

/**
 * Tells the user about an error that ends a session.
 */
public interface ISessionErrorHandler {

    /**
     * Handles the error of the given session.
     *
     * @param session the session the error occurred in.
     * @param exception the error.
     */
    void handleSessionError(UISession session, Throwable exception);
}
