/*
 * Keeps a session alive by writing the session id it was given as the only object of the request
 * and reading nothing from the response. ServletConnector builds a new one on each keep-alive
 * timer run, with the URL and session id it holds at that moment.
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
 * Keeps the server session alive. The request content is the session id; the response has no content.
 */
public class KeepAliveCommand extends AbstractKeepAliveCommand {

    /**
     * Fixed at construction; the connector passes its session id as it stands when the command is
     * built.
     */
    private final String sessionId;

    public KeepAliveCommand(URL url, AbstractRequestPropertyStore requestPropertyStore, String sessionId, IDataStreamProvider dataStreamProvider, ICarrierStreamProvider carrierStreamProvider, CoderRegistry coderRegistry, IConnectorCommandFailureStrategyProvider failureStrategyProvider) {
        super(url, requestPropertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry, failureStrategyProvider);
        this.sessionId = sessionId;
    }

    @Override
    protected void writeRequestContent(IObjectOutputStream objectOutputStream) throws IOException {
        objectOutputStream.writeObject(sessionId);
    }

    @Override
    protected void handleResponseContent(IObjectInputStream objectInputStream) throws IOException {
        // the response is empty
    }
}
