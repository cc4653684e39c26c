/*
 * Callbacks that mark the start and the end of a user interaction.
 */
package com.solvozo.base.client;

import java.util.EventListener;

public interface IUserInteractionListener extends EventListener {

	public void userInteractionStarted();

	public void userInteractionEnded();
	
}
