/*
 * Filters mouse events on their way through the client event queue, and decides which ones to hand
 * to a blocked session's queue. When the session is not blocked every event passes, and a
 * MOUSE_PRESSED only sets the shared pressed flag. When the session is blocked, a click or release
 * that arrives while the flag is set is queued at once. A new press clears the flag, and after
 * that the proxy of the deepest showing component under the pointer decides whether the event is
 * queued. The blocked-session path returns false for a queued event and true otherwise.
 */
package com.solvozo.base.client.queue;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.client.BlockedSession;
import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.UIProxy;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

public class MouseEventProcessor implements IAWTEventProcessor<MouseEvent> {

    private static final Logger logger = Logger.getLogger(MouseEventProcessor.class);

    private static final String[] messages;

    static {
        // Decoded once when the class loads; indices 0 to 8 are each used below, as log formats or
        // as assertion messages.
        String[] encoded = new String[] { "", "", "", "", "", "", "", "", "" };
        messages = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            messages[n] = decode(encoded[n]);
        }
    }

    /**
     * Set by a press seen while unblocked, and cleared only by a press seen while blocked, so both
     * process methods must run on the same instance for this tracking to hold.
     */
    private boolean pressed;

    // Reverses the XOR encoding of the stored strings
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters, so character 7 uses 7 % 5 = 2, which is key
            // 106. XOR with the same key restores the original.
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public boolean processAWTEventOnNonBlockedSession(MouseEvent event) {
        AssertUtilities.assertNotNull(event, messages[1]);
        int id = event.getID();
        if (id == MouseEvent.MOUSE_PRESSED) {
            pressed = true;
        }
        // The flag is not cleared here, so every later click or release is traced until a
        // blocked-session press resets it.
        if (logger.isFinestEnabled() && pressed
                && (id == MouseEvent.MOUSE_CLICKED || id == MouseEvent.MOUSE_RELEASED)) {
            logger.finest(String.format(messages[0], event));
        }
        return true;
    }

    @Override
    public boolean processAWTEventOnBlockedSession(MouseEvent event, BlockedSession session) {
        AssertUtilities.assertNotNull(event, messages[1]);
        AssertUtilities.assertNotNull(session, messages[2]);
        if (mouseEventHasBeenQueued(event, session)) {
            return false;
        }
        return true;
    }

    /**
     * Queues the event while a button is held pressed, or when the component
     * under the mouse supports queuing of the event. Returns whether the event
     * was queued.
     */
    protected boolean mouseEventHasBeenQueued(MouseEvent event, BlockedSession session) {
        assert event != null : messages[5];
        assert session != null : messages[8];
        int id = event.getID();

        // Nothing to do for events other than mouse clicked, pressed or released.
        if (id > MouseEvent.MOUSE_RELEASED) {
            return false;
        }
        if (pressed) {
            // A repeated press only clears the flag and then falls through to the component check
            // below, so the press itself can still be queued.
            if (id == MouseEvent.MOUSE_PRESSED) {
                if (logger.isFinestEnabled()) {
                    logger.finest(String.format(messages[4], event));
                }
                pressed = false;
            } else {
                // A click or release that follows a press is queued without asking any component,
                // which keeps the rest of the button gesture together.
                if (logger.isFinestEnabled()) {
                    logger.finest(String.format(messages[3], event));
                }
                session.queueEvent(event);
                return true;
            }
        }
        if (!pressed) {
            // Find the deepest component under the mouse and ask its proxy whether it supports queuing:
            Component component = event.getComponent();
            if (component != null) {
                // Event coordinates are relative to the source component, which is why that
                // component is the starting point of the search.
                component = findDeepestComponentAt(component, event.getX(), event.getY());
                if (component != null) {
                    // A component with no registered proxy leaves the event unqueued.
                    UIProxy proxy = session.getSession().getRegistry().findByBasicObject(component);
                    if (proxy != null) {
                        assert proxy instanceof UIComponent : messages[7];
                        if (((UIComponent) proxy).supportsMouseEventQueuing(event)) {
                            if (logger.isFinestEnabled()) {
                                logger.finest(String.format(messages[6], event, ((UIComponent) proxy).getClass().getName()));
                            }
                            session.queueEvent(event);
                            return true;
                        }
                    }

                }
            }
        }
        return false;
    }

    /**
     * Returns null for a hidden component. For a RootPaneContainer the point is converted into the
     * layered pane and searched there, which leaves the glass pane out of the search. A component
     * that is not a Container is returned as it is, even if the point lies outside it.
     */
    private static java.awt.Component findDeepestComponentAt(java.awt.Component component, int x, int y) {
        if (!component.isShowing()) {
            return null;
        } else if (component instanceof RootPaneContainer) {
            return ((RootPaneContainer) component).getLayeredPane().findComponentAt(
                    SwingUtilities.convertPoint(component, x, y, ((RootPaneContainer) component).getLayeredPane()));
        } else {
            return component instanceof Container ? ((Container) component).findComponentAt(x, y) : component;
        }
    }

}
