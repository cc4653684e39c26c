package com.solvozo.base.server;

/**
 * Creates the application sessions. An implementation named in the {@link ApplicationConfiguration} must have a
 * public constructor taking the {@link IContainerServices}.
 */
public interface ISessionProvider
{
    /**
     * Creates a new application session.
     * 
     * @return the new session.
     */
    ISession createSession();
}
