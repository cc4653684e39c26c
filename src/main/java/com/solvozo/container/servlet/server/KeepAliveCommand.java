package com.solvozo.container.servlet.server;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Internal use only. Keeps a session alive: the request reaches its HTTP session and the session is registered
 * anew. The response carries no content.
 */
public class KeepAliveCommand extends ContainerCommand
{
    public KeepAliveCommand(ICommandInfo commandInfo)
    {
        super(commandInfo);
    }

    @Override
    protected void handleRequestContent(IObjectInputStream inputStream) throws ServletException, IOException
    {
        String sessionId = (String) inputStream.readObject();
        getUlcSession(sessionId);
        setSessionId(sessionId);
    }

    @Override
    protected void writeResponseContent(IObjectOutputStream outputStream) throws ServletException, IOException
    {
        // response is empty
    }
}
