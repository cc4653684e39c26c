/*
 * Checks that while a session is blocked, mouse input to its window does not reach the panel, and
 * that the session listener sees the block begin and end. A frame with a recording panel is
 * wrapped in a UIProxy registered with the session, and events are posted to the system queue.
 * After unblocking, the release posted during the block has reached the panel, but the press
 * posted during the block has not.
 */
package com.solvozo.base.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvozo.base.shared.internal.Anything;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class InputBlockerTest {

    /**
     * Filled by the panel's listeners on the event dispatch thread and read on the test thread
     * only after FilteringEventQueue.waitForIdle; the checks compare its toString form, e.g.
     * "[pressed]".
     */
    private final List<String> seen = new ArrayList<String>();
    private JFrame frame;
    private JPanel panel;

    @Test
    public void blockedSessionGetsNoInputAndItsQueuedReleaseIsDispatchedWhenUnblocked() throws Exception {
        final UISession session = new UISession(new UISessionTest.RoundTripConnector(), new Properties());
        final List<String> states = new ArrayList<String>();
        // The frame, the proxy and the listener are set up with invokeAndWait, so all of them
        // exist before the first event is posted.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                panel = new JPanel();
                panel.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {
                        seen.add("pressed");
                    }

                    @Override
                    public void mouseReleased(MouseEvent e) {
                        seen.add("released");
                    }
                });
                frame = new JFrame();
                frame.add(panel);
                frame.setSize(200, 200);
                frame.setVisible(true);
                // createBasicObject hands back the frame that already holds the panel, so init
                // works on that window and the panel's input belongs to this session.
                UIProxy window = new UIProxy() {
                    @Override
                    protected Object createBasicObject(Object[] params) {
                        return frame;
                    }
                };
                // Same order as ProxyTestSupport.create: id, then registration, then init.
                window.setSessionAndId(session, 5);
                session.getRegistry().register(window);
                window.init(new Anything());
                // The listener adds its states in call order; the final check expects exactly one
                // blocking and one unblocked entry.
                InputBlocker.addBlockedSessionListener(session, new IBlockedSessionListener() {
                    @Override
                    public void sessionIsBlocking() {
                        states.add("blocking");
                    }

                    @Override
                    public void sessionUnblocked() {
                        states.add("unblocked");
                    }
                });
            }
        });
        try {
            // This press comes before the block and is the one "pressed" entry the checks expect.
            post(MouseEvent.MOUSE_PRESSED);
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    InputBlocker.addBlockedSession(session);
                }
            });
            // Both events arrive while the session is blocked, so the panel still holds only the
            // first press. The release shows up after unblocking; the second press never does.
            post(MouseEvent.MOUSE_RELEASED);
            post(MouseEvent.MOUSE_PRESSED);
            assertEquals("[pressed]", seen.toString());
            assertTrue(InputBlocker.isBlockedSession(session));

            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    InputBlocker.removeBlockedSession(session);
                }
            });
            // The session may stay blocked for a while after removeBlockedSession, so this polls
            // every 50 ms for up to 5 s.
            long end = System.currentTimeMillis() + 5000;
            while (InputBlocker.isBlockedSession(session) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertFalse(InputBlocker.isBlockedSession(session));
            // Lets the release that was held back reach the panel before seen is read.
            FilteringEventQueue.waitForIdle();
            assertEquals("[pressed, released]", seen.toString());
            assertEquals("[blocking, unblocked]", states.toString());
        } finally {
            // Runs even when an assertion fails, so the session goes to disposeSession and the
            // frame is disposed on the event dispatch thread.
            InputBlocker.disposeSession(session);
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    frame.dispose();
                }
            });
        }
    }

    /**
     * Posts a button-1 mouse event with click count 1 at (10, 10) on the panel, then waits until
     * the queue is idle so the listener has run before the caller checks seen.
     */
    private void post(int id) throws Exception {
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                new MouseEvent(panel, id, System.currentTimeMillis(), 0, 10, 10, 1, false, MouseEvent.BUTTON1));
        FilteringEventQueue.waitForIdle();
    }
}
