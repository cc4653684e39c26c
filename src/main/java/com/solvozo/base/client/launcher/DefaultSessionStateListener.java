/*
 * Runs the session lifecycle: on start it starts the session's connector and then sends the
 * start-application message, on end it stops the connector, and on error it logs at SEVERE and
 * passes the failure to an error handler. The nested default handler shows an ErrorDialog,
 * parented to a weakly held owner window when that owner is a Frame or Dialog.
 */
package com.solvozo.base.client.launcher;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ThrowableUtilities;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.client.ISessionStateListener;
import com.solvozo.base.client.UISession;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Provides a default implementation for a session state listener that delegates error handling to a ({@link
 * ISessionErrorHandler}).
 */
public class DefaultSessionStateListener implements ISessionStateListener {

	private final ISessionErrorHandler errorHandler;

	/**
	 * Constructor that uses the default error handler.
	 */
	public DefaultSessionStateListener() {
		// The default handler starts with no owner, so its dialogs are unowned until setOwner is
		// called.
		this(new DefaultSessionErrorHandler());
	}

	/**
	 * Constructor.
	 * 
	 * @param errorHandler the error handler.
	 */
	public DefaultSessionStateListener(final ISessionErrorHandler errorHandler) {
		AssertUtilities.assertNotNull(errorHandler, $errorHandlerMustNotBeNullMessage);
		this.errorHandler = errorHandler;
	}

	public ISessionErrorHandler getErrorHandler() {
		return this.errorHandler;
	}

	@Override
	public void sessionStarted(final UISession session) throws Exception {
		session.startConnector();
		// Runs only if startConnector returns normally; any exception from either call propagates
		// to the caller.
		session.sendStartApplication();
	}

	@Override
	public void sessionEnded(final UISession session) throws Exception {
		session.stopConnector();
	}

	@Override
	public void sessionError(final UISession session, final Throwable exception) {
		// Checking the level first avoids building the exception text when SEVERE logging is off.
		if (logger.isEnabledFor(Level.SEVERE)) {
			logger.severe(String.format($errorLogMessage, ThrowableUtilities.toString(exception)));
		}

		this.getErrorHandler().handleSessionError(session, exception);
	}

	public static class DefaultSessionErrorHandler implements ISessionErrorHandler {

		private static final String $dialogTitle = "".intern();
		private static final String $exceptionMessage = "".intern();

		/**
		 * A weak reference lets a closed owner window be garbage collected even while this handler
		 * lives; null means no owner was set.
		 */
		private Reference<Window> ownerRef;

		public void setOwner(final Window owner) {
			ownerRef = owner == null ? null : new WeakReference<>(owner);
		}

		public Window getOwner() {
			// Yields null both when no owner was set and when the window has already been
			// collected.
			return ownerRef == null ? null : ownerRef.get();
		}

		@Override
		public void handleSessionError(final UISession session, final Throwable exception) {
			final Window owner = getOwner();
			// A Window that is neither Frame nor Dialog, or a null owner, falls through to the
			// unowned dialog below.
			if (owner instanceof Frame) {
				new ErrorDialog((Frame) owner, $dialogTitle, $exceptionMessage, exception, session.getServerInfo())
				        .setVisible(true);
				return;
			}
			if (owner instanceof Dialog) {
				new ErrorDialog((Dialog) owner, $dialogTitle, $exceptionMessage, exception, session.getServerInfo())
						.setVisible(true);
				return;
			}
			new ErrorDialog($dialogTitle, $exceptionMessage, exception, session.getServerInfo()).setVisible(true);
		}
	}

    private static final Logger logger = Logger.getLogger(DefaultSessionStateListener.class);

    private static final String $errorHandlerMustNotBeNullMessage = "".intern();

    private static final String $errorLogMessage = "".intern();

}
