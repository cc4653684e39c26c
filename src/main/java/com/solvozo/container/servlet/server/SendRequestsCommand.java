package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.Request;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;

/**
 * Internal use only. Hands the requests of a client round trip to its session and answers with the session's
 * requests. The last answer of each session is kept: a round trip sent again under the same id gets that answer
 * again instead of being processed twice.
 */
public class SendRequestsCommand extends ContainerCommand
{
    private static final Map<String, ResponseContainer> responseContainers =
        new ConcurrentHashMap<String, ResponseContainer>();

    private Request[] responses;

    public SendRequestsCommand(ICommandInfo commandInfo)
    {
        super(commandInfo);
    }

    /**
     * Forgets the last answer kept for the given session.
     * 
     * @param sessionId
     *            the id of the session.
     */
    public static void removeResponseContainerForSession(String sessionId)
    {
        responseContainers.remove(sessionId);
    }

    @Override
    protected void handleRequestContent(IObjectInputStream inputStream) throws ServletException, IOException
    {
        String sessionId = (String) inputStream.readObject();
        String roundTripId = (String) inputStream.readObject();
        Request[] requests = Request.readRequests(inputStream);
        ISession session = getUlcSession(sessionId);
        setSessionId(sessionId);
        synchronized (session)
        {
            ResponseContainer last = responseContainers.get(sessionId);
            if (last != null && last.roundTripId.equals(roundTripId))
            {
                fLog.fine("Round trip " + roundTripId + " sent again: answering as before");
                responses = last.responses;
                return;
            }
            responses = session.processRequests(requests);
            responseContainers.put(sessionId, new ResponseContainer(roundTripId, responses));
        }
    }

    @Override
    protected void writeResponseContent(IObjectOutputStream outputStream) throws ServletException, IOException
    {
        Request.writeRequests(responses, outputStream);
    }

    // the answer to one round trip
    private static final class ResponseContainer
    {
        final String roundTripId;

        final Request[] responses;

        ResponseContainer(String roundTripId, Request[] responses)
        {
            this.roundTripId = roundTripId;
            this.responses = responses;
        }
    }
}
