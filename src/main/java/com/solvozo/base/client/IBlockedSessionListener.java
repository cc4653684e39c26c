/*
 * Callbacks for when a session starts blocking and when it unblocks.
 */
package com.solvozo.base.client;

public interface IBlockedSessionListener {

	public void sessionIsBlocking();

	public void sessionUnblocked();

}
