/*
 * Final stage of a session stop, posted to the event dispatch thread by the controller's StopTask
 * after the communication thread has ended. It reports the stop reason and the session end to the
 * listeners. Then, whatever those calls did, it disposes the registered proxies and removes the
 * session from the active list. It may then exit the JVM, releases threads waiting on the stop
 * latch and drops the session's state.
 */
package com.solvozo.base.client;

import com.valnevo.common.logging.Level;

class StopSessionTask implements Runnable {

    private static final String DISPOSE_FAILURE_MESSAGE = UISession.decodeWithKey("", 55, 74, 30, 109, 72);

    final UISession session;
    private final Throwable reason;

    StopSessionTask(UISession session, Throwable reason) {
        this.session = session;
        this.reason = reason;
    }

    @Override
    public void run() {
        try {
            if (reason != null) {
                // A null reason means a stop without an error, so only sessionEnded is fired.
                session.fireSessionError(reason);
            }
            try {
                session.fireSessionEnded();
            } catch (ConnectorException e) {
                // A ConnectorException while ending is ignored only when the stop was itself
                // caused by one; otherwise it reaches the outer catch and is reported as a session
                // error.
                if (!(reason instanceof ConnectorException)) {
                    throw e;
                } // otherwise continue with the disposal
            }
        } catch (Exception e) {
            session.fireSessionError(e);
        } finally {
            for (UIProxy proxy : session.registry.findAssignables(UIProxy.class)) {
                try {
                    proxy.dispose();
                } catch (Throwable ex) {
                    UISession.logger.log(Level.SEVERE, DISPOSE_FAILURE_MESSAGE, ex);
                }
            }

            InputBlocker.disposeSession(session);
            UISession.activeSessions.remove(session);
            UISession.exitIfLastSession();
            // Released after the cleanup above, so callers blocked in sendStopApplicationAndWait,
            // sendPauseApplicationAndWait or waitForIdle resume only once the session is gone from
            // the active list.
            session.stopLatch.stopCompleted();
            
            session.userParameters.clear();
            session.sessionStateListeners.clear();

            // Nulled at the very end. Any code that reaches these fields after a stop must first
            // check disposing, as queueRequest does.
            session.communicationController = null;
            session.registry = null;

            session.error = null;
        }
    }
}
