/*
 * Starts and stops a connector and exchanges batches of Request arrays; each step may throw
 * ConnectorException.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Request;

public interface IConnector {
    void start() throws ConnectorException;

    void stop() throws ConnectorException;

    Request[] sendRequests(Request[] requests) throws ConnectorException;
}
