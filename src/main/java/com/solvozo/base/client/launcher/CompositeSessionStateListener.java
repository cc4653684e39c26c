package com.solvozo.base.client.launcher;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.ISessionStateListener;
import com.solvozo.base.client.UISession;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a {@link ISessionStateListener} implementation that delegates to a list of listeners registered via
 * {@link #addSessionStateListener(ISessionStateListener)} and {@link #removeSessionStateListener(ISessionStateListener)}.
 */
public class CompositeSessionStateListener implements ISessionStateListener {

	private final List<ISessionStateListener> listeners = new ArrayList<>();

	/**
	 * Adds a {@link ISessionStateListener} to this instance.
	 * 
	 * @param listener the listener to add.
	 */
	public synchronized void addSessionStateListener(final ISessionStateListener listener) {
		AssertUtilities.assertNotNull(listener, $nullMessage);
		this.listeners.add(listener);
	}

	/**
	 * Removes a {@link ISessionStateListener} from this instance.
	 * 
	 * @param listener the listener to remove.
	 */
	public synchronized void removeSessionStateListener(final ISessionStateListener listener) {
		AssertUtilities.assertNotNull(listener, $nullMessage);
		this.listeners.remove(listener);
	}

	@Override
	public void sessionStarted(final UISession session) throws Exception {
		final ISessionStateListener[] listeners = this.snapshotListeners();
		for (final ISessionStateListener listener : listeners) {
			listener.sessionStarted(session);
		}
	}

	@Override
	public void sessionEnded(final UISession session) throws Exception {
		final ISessionStateListener[] listeners = this.snapshotListeners();
		for (final ISessionStateListener listener : listeners) {
			listener.sessionEnded(session);
		}
	}

	@Override
	public void sessionError(final UISession session, final Throwable exception) {
		final ISessionStateListener[] listeners = this.snapshotListeners();
		for (final ISessionStateListener listener : listeners) {
			listener.sessionError(session, exception);
		}
	}

	private synchronized ISessionStateListener[] snapshotListeners() {
		return this.listeners.toArray(SESSION_STATE_LISTENER_EMPTY_ARRAY);
	}

	private static final String $nullMessage = "".intern();
}
