/*
 * When a servlet session is destroyed, kills each application session stored in it. For each id it
 * first drops the response container that SendRequestsCommand keeps for that id, then kills the
 * session.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;

import javax.servlet.http.HttpSessionEvent;

public class HttpSessionListener implements javax.servlet.http.HttpSessionListener
{
    public void sessionCreated(HttpSessionEvent evt)
    {
        // NOP
    }

    public void sessionDestroyed(HttpSessionEvent evt)
    {
        SessionStore sessionStore = ServletContainerAdapterHelper.getSessionStore(evt.getSession());
        // No store means no application session was registered in this servlet session.
        if (sessionStore == null)
        {
            return;
        }

        String[] sessionIds = sessionStore.getSessionIds();
        for (String sessionId : sessionIds)
        {
            ISession session = sessionStore.get(sessionId);
            SendRequestsCommand.removeResponseContainerForSession(sessionId);
            session.kill();
        }
    }

}
