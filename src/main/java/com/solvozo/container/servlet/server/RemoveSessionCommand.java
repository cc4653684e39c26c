/*
 * Reads a session id from the request and tears that session down in a fixed order, then writes
 * nothing back.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Internal use only. Stops a session: unregisters and kills it. The response carries no content.
 */
public class RemoveSessionCommand extends ContainerCommand
{
    public RemoveSessionCommand(ICommandInfo commandInfo)
    {
        super(commandInfo);
    }

    @Override
    protected void handleRequestContent(IObjectInputStream inputStream) throws ServletException, IOException
    {
        String sessionId = (String) inputStream.readObject();
        ISession session = getUlcSession(sessionId);
        // unregister compares sessions by identity, so it removes every id under which this same
        // session object is stored.
        getSessionStore().unregister(session);
        SendRequestsCommand.removeResponseContainerForSession(sessionId);
        // The kill comes last, after the session can no longer be reached through the store or its
        // response container.
        session.kill();
        fLog.fine("Stopped session " + sessionId);
    }

    @Override
    protected void writeResponseContent(IObjectOutputStream outputStream) throws ServletException, IOException
    {
        // response is empty
    }
}
