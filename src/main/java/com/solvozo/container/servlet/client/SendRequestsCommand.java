/*
 * Sends one session's batch of Request objects and keeps the batch read back. The constructor
 * hands the transport pieces to the superclass, stores the session id and requests, and assigns a
 * random identifier. writeRequestContent writes the session id, the identifier and then the
 * requests. handleResponseContent reads an array back into responses, which stays null until it
 * has run.
 */
package com.solvozo.container.servlet.client;

import com.valnevo.common.logging.Logger;
import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.Request;

import java.io.IOException;
import java.net.URL;
import java.util.UUID;

public class SendRequestsCommand extends AbstractSendRequestsCommand {
    private final static Logger logger = Logger.getLogger(SendRequestsCommand.class);

    private final String sessionId;
    private final Request[] requests;
    private final String uniqueIdentifier;

    /**
     * Not final: only handleResponseContent assigns it, so getResponses returns null before then.
     */
    private Request[] responses;

    public SendRequestsCommand(URL url, AbstractRequestPropertyStore requestPropertyStore, String sessionId, Request[] requests, IDataStreamProvider dataStreamProvider, ICarrierStreamProvider streamProvider, CoderRegistry coderRegistry, IConnectorCommandFailureStrategyProvider failureStrategyProvider) {
        super(url, requestPropertyStore, dataStreamProvider, streamProvider, coderRegistry, failureStrategyProvider);

        this.sessionId = sessionId;
        this.requests = requests;
        // createUniqueIdentifier is protected and runs inside the constructor, so a subclass
        // override runs before that subclass's own fields are initialised.
        uniqueIdentifier = createUniqueIdentifier();
    }

    public String getSessionId() {
        return sessionId;
    }

    public Request[] getRequests() {
        return requests;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    protected String createUniqueIdentifier() {
        // A random UUID's string form, 36 characters: 32 hex digits in five hyphen-separated
        // groups.
        return UUID.randomUUID().toString();
    }


    @Override
    public Request[] getResponses() {
        return responses;
    }

    @Override
    protected void writeRequestContent(IObjectOutputStream objectOutputStream) throws IOException {
        // The guard skips the String.format call entirely unless fine logging is on.
        if (logger.isFineEnabled()) {
            logger.fine(String.format(logFormat, getUniqueIdentifier(), getSessionId()));
        }

        // These three writes fix the layout of the request body: session id, identifier, then the
        // request array. A reader must consume them in the same order.
        objectOutputStream.writeObject(getSessionId());
        objectOutputStream.writeObject(getUniqueIdentifier());
        Request.writeRequests(getRequests(), objectOutputStream);
    }


    @Override
    protected void handleResponseContent(IObjectInputStream objectInputStream) throws IOException {
        // Replaces any earlier responses with the newly read array.
        responses = Request.readRequests(objectInputStream);
    }

    private static final char KEYS[] = new char[] { 'U', '#', 'u', '\\', ',' };
    private static final String logFormat;
    // Decodes the XOR-masked log format.
    static {
        final String obfuscated = "";
        final String s = obfuscated.intern();
        final char ac[] = s.toCharArray();
        for (int j = 0; j < ac.length; ++j)
            ac[j] = (char)(ac[j] ^ KEYS[j % 5]);
        logFormat = new String(ac);
    }
}
