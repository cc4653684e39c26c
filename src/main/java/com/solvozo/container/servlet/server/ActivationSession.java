/*
 * Wraps an ISession so the servlet container's activation events reach it. When the HttpSession
 * holding this wrapper is passivated or reactivated, sessionWillPassivate and sessionDidActivate
 * call passivate and activate on the wrapped session. Every other ISession call goes straight to
 * the delegatee.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;
import com.solvozo.base.shared.internal.Request;

import java.io.Serializable;

import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionEvent;

public class ActivationSession implements ISession, HttpSessionActivationListener, Serializable
{

    /**
     * Set once in the constructor; each forwarded call needs it to be non-null.
     */
    private final ISession delegatee;

    public ActivationSession(ISession delegatee)
    {
        this.delegatee = delegatee;
    }

    public ISession getDelegatee()
    {
        return this.delegatee;
    }

    public void activate()
    {
        this.delegatee.activate();
    }

    public void passivate()
    {
        this.delegatee.passivate();
    }

    public Request[] processRequests(Request[] requests)
    {
        return this.delegatee.processRequests(requests);
    }

    public void sessionDidActivate(HttpSessionEvent evt)
    {
        activate();
    }

    public void sessionWillPassivate(HttpSessionEvent evt)
    {
        passivate();
    }

    public void kill() {
        this.delegatee.kill();
    }
}
