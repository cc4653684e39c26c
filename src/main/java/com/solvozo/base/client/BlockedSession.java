package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/**
 * Represents a session which has been blocked and for which feedback and blocking should not be removed before it is
 * expected to.
 * <p>
 * This class holds information of a user feedback action (such as setting the wait cursor) how or when it started and
 * any events that must be posted when unblocking the session.
 */
public class BlockedSession {
    private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode("") };
    private static final Logger logger = Logger.getLogger(InputBlocker.class);
    private UISession session;
    private List<AWTEvent> queuedEvents; // initialized from constructor
    private boolean feedbackShown;
    private Timer waitCursorTimer;
    private Timer shutdownTimer;
    private long visibleSince;

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    BlockedSession(UISession session) {
        assert session != null : STRINGS[2];
        this.session = session;
        this.visibleSince = Long.MAX_VALUE;
        this.queuedEvents = new ArrayList<AWTEvent>();
    }

    /**
     * Returns the {@link UISession} represented by this object.
     */
    public UISession getSession() {
        return session;
    }

    void startWaitCursorTimer() {
        waitCursorTimer = createSetWaitCursorTimer();
        waitCursorTimer.setRepeats(false);
        waitCursorTimer.start();
    }

    /**
     * Creates a new {@link Timer} that sets the wait cursor and triggers it once.
     */
    protected Timer createSetWaitCursorTimer() {
        return new Timer(InputBlocker.INITIAL_DELAY, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showWaitFeedback();
            }
        });
    }

    void showWaitFeedback() {
        if (logger.isFinerEnabled()) {
            logger.log(Level.FINER, STRINGS[0]);
        }           
        if (InputBlocker.isBlockedSession(session) && !feedbackShown) {
            feedbackShown = true;
            visibleSince = System.currentTimeMillis();
            InputBlocker.getUserFeedbackStrategy().startBlockingFeedback(getSession());
        }
        if (logger.isFinerEnabled()) {
            logger.log(Level.FINER, STRINGS[1]);
        }    
    }

    public void queueEvent(AWTEvent event) {
        AssertUtilities.assertNotNull(event, STRINGS[3]);
        queuedEvents.add(event);
    }

    private AWTEvent[] copyQueuedEvents() {
        return queuedEvents.toArray(new AWTEvent[queuedEvents.size()]);
    }

    private void repostQueuedEvents() {
        AWTEvent[] events = copyQueuedEvents();
        for (int iEvents = 0; iEvents < events.length; iEvents++) {
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(events[iEvents]);
        }
        queuedEvents.clear();
    }

    private void stopFeedback() {
        if (logger.isFinerEnabled()) {
            logger.log(Level.FINER, STRINGS[0]);
          }           
        InputBlocker.getUserFeedbackStrategy().stopBlockingFeedback(getSession());
        if (logger.isFinerEnabled()) {
            logger.log(Level.FINER, STRINGS[1]);
          }
    }

    void scheduleShutdown() {
        long remainingTime = (!feedbackShown) ? 0 : (visibleSince + InputBlocker.MINIMAL_VISIBLE_TIME) - System.currentTimeMillis();
        if (remainingTime <= 0) {
            shutdown();
        } else {
            shutdownTimer = createShutdownTimer(remainingTime);
            shutdownTimer.setRepeats(false);
            shutdownTimer.start();
        }

    }

    /**
     * Creates a new {@link Timer} that shuts this blocked session down after the given delay.
     */
    protected Timer createShutdownTimer(long remainingTime) {
        return new Timer((int)remainingTime, new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                shutdown();
            }
        });
    }

    /**
     * Stops the timers and the feedback, reposts the queued events and releases the blocking entry of the session.
     */
    void shutdown() {
        if (logger.isEnabledFor(Level.FINER)) {
            logger.log(Level.FINER, STRINGS[0]);
        }     
        if (waitCursorTimer != null && waitCursorTimer.isRunning()) {
            waitCursorTimer.stop();
        }
        if (shutdownTimer != null && shutdownTimer.isRunning()) {
            shutdownTimer.stop();
        }
        if (feedbackShown) {
            stopFeedback();
        }
        InputBlocker.blockedSessions.remove(session);
        repostQueuedEvents();
        InputBlocker.BlockingEntry entry = InputBlocker.blockingEntries.get(session);
        if (entry != null) {
            entry.release();
        }
        if (logger.isEnabledFor(Level.FINER)) {
            logger.log(Level.FINER, STRINGS[1]);
        }          
    }
}
