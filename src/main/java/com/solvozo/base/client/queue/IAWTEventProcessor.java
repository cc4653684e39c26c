package com.solvozo.base.client.queue;

import com.solvozo.base.client.BlockedSession;

import java.awt.AWTEvent;

/**
 * Decides about the input events of one kind on their way through the event queue.
 *
 * @param <T> the kind of events.
 */
public interface IAWTEventProcessor<T extends AWTEvent> {

    /**
     * Called for an event aimed at no blocked session.
     *
     * @return whether the event is dispatched.
     */
    boolean processAWTEventOnNonBlockedSession(T event);

    /**
     * Called for an event aimed at a session that waits for the server. The processor may queue the event at the
     * session, which posts it again when it is unblocked.
     *
     * @return <code>false</code> if the event has been queued, <code>true</code> if the user is to be told that the
     *         input is blocked.
     */
    boolean processAWTEventOnBlockedSession(T event, BlockedSession session);
}
