package com.solvozo.base.server;

import com.solvozo.base.shared.internal.Request;

/**
 * A server-side application session: it answers the requests of its client, round by round.
 */
public interface ISession
{
    /**
     * Called after the session has been restored from a passivated HTTP session.
     */
    void activate();

    /**
     * Called before the session is passivated together with its HTTP session.
     */
    void passivate();

    /**
     * Processes the requests of one round trip of the client.
     * 
     * @param requests
     *            the requests sent by the client.
     * @return the requests to be sent back to the client.
     */
    Request[] processRequests(Request[] requests);

    /**
     * Ends the session and releases its resources.
     */
    void kill();
}
