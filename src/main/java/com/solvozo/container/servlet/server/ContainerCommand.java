package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;
import com.solvozo.base.shared.IDataOutputStream;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.UlcObjectOutputStream;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.LogManager;
import com.valnevo.common.logging.Logger;
import com.solvozo.container.servlet.shared.UrlUtilities;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Internal base class of the container commands.
 * <p>
 * A command reads its request content, then writes the session id part of the request URL followed by its
 * response content. Afterwards the application session of the current command, if any, is registered anew in the
 * {@link SessionStore}.
 * </p>
 */
public abstract class ContainerCommand
{

    private final static String initParamName = decode("");

    private static final String[] strings = {decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("")};

    /** Logger of the concrete command class. */
    protected final Logger fLog = LogManager.getLogger(getClass().getName());

    /**
     * Provides the streams, coders and container services for this command.
     */
    private final ICommandInfo commandInfo;

    /**
     * The id of the application session this command works on, or <code>null</code>.
     */
    private String sessionId;

    /**
     * Returns the current {@link HttpSession}.
     * 
     * @return the current {@link HttpSession}.
     */
    protected static HttpSession currentHttpSession()
    {
        return ServletContainerAdapterHelper.currentHttpSession();
    }

    /**
     * Returns the current {@link HttpServletResponse}.
     * 
     * @return the current {@link HttpServletResponse}.
     */
    protected static HttpServletResponse currentServletResponse()
    {
        return ServletContainerAdapterHelper.currentHttpServletResponse();
    }

    /**
     * Returns the current {@link HttpServletRequest}.
     * 
     * @return the current {@link HttpServletRequest}.
     */
    protected static HttpServletRequest currentServletRequest()
    {
        return ServletContainerAdapterHelper.currentHttpServletRequest();
    }

    /**
     * Returns the current {@link ServletConfig}.
     * 
     * @return the current {@link ServletConfig}.
     */
    protected static ServletConfig currentServletConfig()
    {
        return ServletContainerAdapterHelper.currentServletConfig();
    }

    /**
     * Returns the designator for the Application-Session in this Servlet-Session.
     * 
     * @return <code>null</code> if no Application-Session id is set, elsewhere the Application-Session-Id.
     */
    protected String getSessionId()
    {
        return this.sessionId;
    }

    /**
     * Sets the designator for the Application-Session in this Servlet-Session.
     * 
     * @param sessionId
     *            the Application-Session-Id.
     */
    protected void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    /**
     * Returns the command information this command was created with.
     * 
     * @return the command information.
     */
    protected ICommandInfo getCommandInfo()
    {
        return commandInfo;
    }

    /**
     * Returns the {@link SessionStore} for the current {@link HttpSession}.
     * 
     * @return the {@link SessionStore} for the current {@link HttpSession}.
     */
    protected static SessionStore getSessionStore()
    {
        return ServletContainerAdapterHelper.getSessionStore();
    }

    /**
     * Returns the session registered under the given id.
     * 
     * @param sessionId
     *            the key id.
     * @return the session for the given key id.
     * @throws ServletException
     *             if no session is registered under the given id.
     */
    protected static ISession getUlcSession(String sessionId) throws ServletException {
        final SessionStore sessionStore = getSessionStore();
        final ISession session = sessionStore.get(sessionId);
        if (session == null) {
            throw new ServletException(strings[0]);
        }
        return session;
    }

    /**
     * @param commandInfo
     *            the command information providing streams, coders and container services.
     */
    protected ContainerCommand(ICommandInfo commandInfo)
    {
        this.commandInfo = commandInfo;
        this.sessionId = null;
    }

    /**
     * Reads the request content from the given stream and writes the response.
     * 
     * @param ois
     *            the stream holding the request content.
     * @throws IOException
     *             if there was a problem reading the request or writing the response.
     * @throws ServletException
     *             any delegated Servlet processing failed.
     */
    public final void execute(IObjectInputStream ois) throws ServletException, IOException
    {
        currentServletResponse().setContentType(strings[4]);
        currentServletResponse().setHeader(strings[2], strings[1]);
        currentServletResponse().setHeader(strings[3], strings[1]);
        IObjectOutputStream outputStream = null;
        handleRequestContent(ois);
        try
        {
            OutputStream carrier = getCommandInfo().getCarrierStreamProvider().getCarrierOutputStream(
                currentServletResponse().getOutputStream());
            IDataOutputStream output = getCommandInfo().getDataStreamProvider().getDataOutputStream(carrier);
            outputStream = new UlcObjectOutputStream(output, getCommandInfo().getCoderRegistry());
            outputStream.writeObject(buildSessionUrl());
            writeResponseContent(outputStream);
        }
        finally
        {
            closeQuietly(outputStream);
            HttpSession session = currentHttpSession();
            if (session != null)
            {
                refreshSession();
            }
        }
    }

    /**
     * Reads the command specific part of the request content.
     * 
     * @param ois
     *            the stream holding the request content.
     * @throws ServletException
     *             any delegated Servlet processing failed.
     * @throws IOException
     *             if there was a problem reading from the given stream.
     */
    protected abstract void handleRequestContent(IObjectInputStream ois) throws ServletException, IOException;

    /**
     * Writes the command specific part of the response content.
     * 
     * @param ois
     *            the stream to write the response content to.
     * @throws ServletException
     *             any delegated Servlet processing failed.
     * @throws IOException
     *             if there was a problem writing to the given stream.
     */
    protected abstract void writeResponseContent(IObjectOutputStream ois) throws ServletException, IOException;

    // closes the stream, ignoring failures
    private static void closeQuietly(IObjectOutputStream output)
    {
        try
        {
            if (output == null)
            {
                return;
            }
            output.close();
        }
        catch (IOException ignored)
        {
        }
    }

    /**
     * Registers the application session of this command anew in the {@link SessionStore}.
     */
    private void refreshSession()
    {
        ISession ulcSession = null;
        String sessionId = getSessionId();
        if (sessionId == null)
        {
            // no application session in this servlet session yet
            return;
        }
        SessionStore sessions = getSessionStore();
        ulcSession = sessions.get(sessionId);
        if (ulcSession == null) {
            return;
        }
        sessions.unregister(ulcSession);
        sessions.register(sessionId, ulcSession);
    }

    /**
     * Returns the session id part of the encoded URL of the current request, or an empty string in the embedded
     * scenario.
     * 
     * @throws MalformedURLException
     *             if the encoded URL is malformed.
     */
    private String buildSessionUrl() throws MalformedURLException {
        String url = null;
        if (strings[6].equals(this.getCommandInfo().getContainerServices().getInitParameter(initParamName))) {
            // embedded scenario: there is no URL to return
            return "";
        }
        else {
            try {
                url = requestUrl(currentServletRequest());
            } catch (MalformedURLException e) {
                fLog.log(Level.WARNING, strings[5], e);
                url = strings[7];
            }
            url = currentServletResponse().encodeURL(url);
        }
        URL completePingUrl = new URL(url);
        int[] params = UrlUtilities.getSessionIdParamRange(completePingUrl);
        return completePingUrl.toExternalForm().substring(params[0], params[1]);
    }

    private static String requestUrl(HttpServletRequest request) throws MalformedURLException {
        String protocol = request.getScheme();
        String host = request.getServerName();
        int port = request.getServerPort();
        String uri = request.getRequestURI();
        URL requestUrl = new URL(protocol, host, port, uri);
        return requestUrl.toExternalForm();
    }

    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 112;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
