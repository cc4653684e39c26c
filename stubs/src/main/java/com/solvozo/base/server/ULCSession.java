/*
 * Stand-in for the server-side application runtime, which this project doesn't hold: it keeps the class name of
 * the application it is given, logs what it receives and answers each round with no requests.
 */
package com.solvozo.base.server;

import com.solvozo.base.shared.internal.Request;
import com.valnevo.common.logging.Logger;

import java.util.Arrays;

public class ULCSession implements ISession
{
    private static final Logger LOG = Logger.getLogger(ULCSession.class);

    private final String applicationClassName;

    public ULCSession(String applicationClassName, IContainerServices containerServices)
    {
        this.applicationClassName = applicationClassName;
        LOG.info("New session of application " + applicationClassName + " in " + containerServices);
    }

    public void activate()
    {
        LOG.info("Activated session of application " + applicationClassName);
    }

    public void passivate()
    {
        LOG.info("Passivated session of application " + applicationClassName);
    }

    public Request[] processRequests(Request[] requests)
    {
        LOG.info("Requests for application " + applicationClassName + ": " + Arrays.toString(requests));
        return Request.REQUEST_EMPTY_ARRAY;
    }

    public void kill()
    {
        LOG.info("Killed session of application " + applicationClassName);
    }
}
