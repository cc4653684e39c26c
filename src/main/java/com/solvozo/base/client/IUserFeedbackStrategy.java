package com.solvozo.base.client;

import java.awt.AWTEvent;

/**
 * The <code>UserFeedbackStrategy</code> interface should be implemented to define what should happen for the user during these events:
 * <ul>
 * <li>The server has begun processing a request from the client.</li>
 * <li>The server has finished processing a request from the client.</li>
 * <li>The server is processing a request from the client, and the user attempts to provide input to the application.</li>
 * </ul>
 */
public interface IUserFeedbackStrategy {
	/**
	 * User feedback performed when the server begins processing a request from the client. For example, this could be showing an animation or a intercept panel.
	 * 
	 * @param session the session that has begun blocking
	 */
	void startBlockingFeedback(UISession session);

	/**
	 * User feedback performed when the server finishes processing a request from the client. For example, this method could undo what "startBlockingFeedback" did.
	 * 
	 * @param session the session that has stopped blocking
	 */
	void stopBlockingFeedback(UISession session);

	/**
	 * User feedback performed when user input is received during events that the server is processing. For example, this method could show the user that the server is busy.
	 * 
	 * @param session the session that received the input
	 * @param se the event that caused user feedback to be needed
	 */
	void giveUserInputBlockedFeedback(UISession session, AWTEvent se);
}
