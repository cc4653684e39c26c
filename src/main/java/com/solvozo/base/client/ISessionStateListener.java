package com.solvozo.base.client;

/**
 * Listener interface to get notification of the
 * state of a session.  A client implements this interface
 * to construct the UI of the application.
 * 
 * If a session is relogged in this listener will be called 'sessionStarted' again. 
 * 
 */
public interface ISessionStateListener {

	public static final ISessionStateListener[] SESSION_STATE_LISTENER_EMPTY_ARRAY = new ISessionStateListener[0];

	/**
	 * Called right after the session is brought up but before
	 * any other calls are made to the session. Applications
	 * can setup their UI here.
	 * @param session the concerned session.
	 * @throws Exception indicates a problem with the
	 * 			session setup.
	 */
	public void sessionStarted(UISession session) throws Exception;
	/**
	 * Called when a session has been ended. Normally, an
	 * application will do cleanup here. 
	 * @param session the concerned session.
	 * @throws Exception indicates a problem with the
	 * 			session end
	 */
	public void sessionEnded(UISession session) throws Exception;

	/**
	 * Called in case of unrecoverable error which will finally lead to
	 * session termination.
	 * @param session the concerned session.
	 * @param t The root cause of the session termination.
	 */
	public void sessionError(UISession session, Throwable t);

}
