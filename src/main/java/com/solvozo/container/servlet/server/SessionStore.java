package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * Internal use only. The application sessions of one HTTP session, by their ids. Each session is an attribute of the
 * HTTP session, so the container sees it change when it is registered anew and tells it when the HTTP session is
 * passivated or activated.
 */
public class SessionStore
{
    private static final String ATTRIBUTE_PREFIX = SessionStore.class.getName() + ".";

    private final HttpSession httpSession;

    /**
     * @param httpSession
     *            the HTTP session holding the application sessions.
     */
    public SessionStore(HttpSession httpSession)
    {
        this.httpSession = httpSession;
    }

    /**
     * Returns the session registered under the given id.
     * 
     * @param sessionId
     *            the id of the session.
     * @return the session, or <code>null</code> if none is registered under the id.
     */
    public ISession get(String sessionId)
    {
        return (ISession) httpSession.getAttribute(ATTRIBUTE_PREFIX + sessionId);
    }

    /**
     * Registers the given session under the given id.
     * 
     * @param sessionId
     *            the id of the session.
     * @param session
     *            the session.
     */
    public void register(String sessionId, ISession session)
    {
        httpSession.setAttribute(ATTRIBUTE_PREFIX + sessionId, session);
    }

    /**
     * Removes the given session from the store.
     * 
     * @param session
     *            the session to remove.
     */
    public void unregister(ISession session)
    {
        for (String sessionId : getSessionIds())
        {
            if (get(sessionId) == session)
            {
                httpSession.removeAttribute(ATTRIBUTE_PREFIX + sessionId);
            }
        }
    }

    /**
     * @return the ids of the registered sessions.
     */
    public String[] getSessionIds()
    {
        List<String> sessionIds = new ArrayList<String>();
        for (Enumeration<String> names = httpSession.getAttributeNames(); names.hasMoreElements();)
        {
            String name = names.nextElement();
            if (name.startsWith(ATTRIBUTE_PREFIX))
            {
                sessionIds.add(name.substring(ATTRIBUTE_PREFIX.length()));
            }
        }
        return sessionIds.toArray(new String[sessionIds.size()]);
    }
}
