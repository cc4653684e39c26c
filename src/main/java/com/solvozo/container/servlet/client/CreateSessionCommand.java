/*
 * Starts a server session: it writes nothing to the request and reads one object from the
 * response, which it keeps as the session id. ServletConnector.start executes it and then calls
 * getSessionId, which returns null until the response content has been handled.
 */
package com.solvozo.container.servlet.client;

import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;

import java.io.IOException;
import java.net.URL;

/**
 * Asks the server for a new session. The request has no content; the response content is the id of the session.
 */
public class CreateSessionCommand extends AbstractStartCommand {

    /**
     * Written only by handleResponseContent; stays null if the command fails before its response
     * is read.
     */
    private String sessionId;

    public CreateSessionCommand(URL url, AbstractRequestPropertyStore requestPropertyStore, IDataStreamProvider dataStreamProvider, ICarrierStreamProvider carrierStreamProvider, CoderRegistry coderRegistry, IConnectorCommandFailureStrategyProvider failureStrategyProvider) {
        super(url, requestPropertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry, failureStrategyProvider);
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    protected void writeRequestContent(IObjectOutputStream objectOutputStream) throws IOException {
        // the request is empty
    }

    @Override
    protected void handleResponseContent(IObjectInputStream objectInputStream) throws IOException {
        // A response object that is not a String fails here with ClassCastException.
        sessionId = (String) objectInputStream.readObject();
    }
}
