package com.solvozo.base.client.queue;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.BlockedSession;
import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.UIProxy;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * Dispatches the key events of a session that does not wait for the server. While it waits, a key event is queued
 * if the component it is aimed at supports queuing it.
 */
public class KeyEventProcessor implements IAWTEventProcessor<KeyEvent> {

    @Override
    public boolean processAWTEventOnNonBlockedSession(KeyEvent event) {
        return true;
    }

    @Override
    public boolean processAWTEventOnBlockedSession(KeyEvent event, BlockedSession session) {
        AssertUtilities.assertNotNull(event, "event");
        AssertUtilities.assertNotNull(session, "session");
        return !keyEventHasBeenQueued(event, session);
    }

    /**
     * Queues the event if the proxy of its component supports queuing it. Returns whether the event was queued.
     */
    protected boolean keyEventHasBeenQueued(KeyEvent event, BlockedSession session) {
        final Component component = event.getComponent();
        if (component == null) {
            return false;
        }
        final UIProxy proxy = session.getSession().getRegistry().findByBasicObject(component);
        if (proxy instanceof UIComponent && ((UIComponent) proxy).supportsKeyEventQueuing(event)) {
            session.queueEvent(event);
            return true;
        }
        return false;
    }
}
