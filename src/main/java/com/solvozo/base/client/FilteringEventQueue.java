package com.solvozo.base.client;

import com.solvozo.base.client.queue.IAWTEventProcessor;
import com.solvozo.base.client.queue.KeyEventProcessor;
import com.solvozo.base.client.queue.MouseEventProcessor;
import com.solvozo.base.client.util.AWTUtilities;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * The event queue of the client: mouse and key events aimed at a session that waits for the server are handed to
 * the event processors, which may queue them until the session is unblocked; the others are not dispatched and give
 * the user feedback. All other events are dispatched as usual.
 */
public class FilteringEventQueue extends EventQueue {

    private static final Runnable NO_OPERATION = new Runnable() {

        @Override
        public void run() {
        }
    };

    private final IAWTEventProcessor<MouseEvent> mouseEventProcessor = new MouseEventProcessor();
    private final IAWTEventProcessor<KeyEvent> keyEventProcessor = new KeyEventProcessor();

    /**
     * Pushes a filtering event queue onto the system event queue unless one is in place.
     */
    public static synchronized void ensureIsInstalled() {
        EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        if (!(queue instanceof FilteringEventQueue)) {
            queue.push(new FilteringEventQueue());
        }
    }

    /**
     * Waits until the event dispatch thread has dispatched all events queued so far and no event is waiting. Returns
     * at once on the event dispatch thread.
     */
    public static void waitForIdle() throws InterruptedException {
        if (EventQueue.isDispatchThread()) {
            return;
        }
        do {
            AWTUtilities.invokeAndWait(NO_OPERATION);
        } while (Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() != null);
    }

    @Override
    protected void dispatchEvent(AWTEvent event) {
        if (event instanceof MouseEvent) {
            if (!mayDispatch((MouseEvent)event, mouseEventProcessor)) {
                return;
            }
        } else if (event instanceof KeyEvent) {
            if (!mayDispatch((KeyEvent)event, keyEventProcessor)) {
                return;
            }
        }
        super.dispatchEvent(event);
    }

    /**
     * Asks the processor about the event. An event of a blocked session is never dispatched: the processor queues it
     * or, if it does not, the user gets feedback that the input is blocked.
     */
    private static <T extends AWTEvent> boolean mayDispatch(T event, IAWTEventProcessor<T> processor) {
        BlockedSession blockedSession = InputBlocker.findBlockedSession(event);
        if (blockedSession == null) {
            return processor.processAWTEventOnNonBlockedSession(event);
        }
        if (processor.processAWTEventOnBlockedSession(event, blockedSession)) {
            InputBlocker.getUserFeedbackStrategy().giveUserInputBlockedFeedback(blockedSession.getSession(), event);
        }
        return false;
    }
}
