/*
 * Tracks whether the user is holding a mouse button or a non-modifier key on any monitored
 * component, and tells registered listeners when such an interaction starts and ends. A press or
 * drag sets mouseDown and a key press sets keyDown; each then calls fireStarted, which notifies
 * only once until the interaction ends. Releases clear the matching flag and call fireEnded, which
 * notifies only when neither flag is set. Losing focus while a key is held also clears keyDown and
 * ends the interaction.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.event.EventListenerList;
import javax.swing.event.MouseInputAdapter;

public class UserInteractionMonitor extends MouseInputAdapter
        implements FocusListener, KeyListener {

    private final EventListenerList listeners;
    private boolean mouseDown = false;
    private boolean keyDown = false;
    /**
     * True between a notified start and its matching end, so drags and auto-repeated key presses
     * do not send repeated start notifications.
     */
    private boolean interactionActive = false;

    private static final String messages = "".intern();

    public UserInteractionMonitor() {
        listeners = new EventListenerList();
    }

    /**
     * Null components are ignored, and removeMonitoredComponent undoes the same four
     * registrations.
     */
    public void addMonitoredComponent(Component component) {
        if (!UIComponent.skipChecks) {
            if (component == null) {
                return;
            }
            component.addKeyListener(this);
            component.addMouseListener(this);
            component.addMouseMotionListener(this);
        }
        component.addFocusListener(this);
    }

    public void removeMonitoredComponent(Component component) {
        if (!UIComponent.skipChecks) {
            if (component == null) {
                return;
            }
            component.removeKeyListener(this);
            component.removeMouseListener(this);
            component.removeMouseMotionListener(this);
        }
        component.removeFocusListener(this);
    }

    public void addUserInteractionListener(IUserInteractionListener listener) {
        AssertUtilities.assertNotNull(listener, messages);
        listeners.add(IUserInteractionListener.class, listener);
    }

    public void removeUserInteractionListener(IUserInteractionListener listener) {
        AssertUtilities.assertNotNull(listener, messages);
        listeners.remove(IUserInteractionListener.class, listener);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        mouseDown = true;
        fireStarted();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        mouseDown = false;
        fireEnded();
    }

    /**
     * Each drag event calls fireStarted again, but the call does nothing while an interaction is
     * already active.
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        mouseDown = true;
        fireStarted();
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (!UIComponent.skipChecks) {
            // Modifier keys alone neither set keyDown nor start an interaction. Their release
            // still reaches keyReleased, so releasing Shift clears keyDown.
            if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
                return;
            }
            if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
                return;
            }
            if (e.getKeyCode() == KeyEvent.VK_ALT) {
                return;
            }
            if (e.getKeyCode() == KeyEvent.VK_ALT_GRAPH) {
                return;
            }
            if (e.getKeyCode() == KeyEvent.VK_META) {
                return;
            }
        }
        keyDown = true;
        fireStarted();
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // One boolean tracks every key, so with two keys held the first release clears keyDown and
        // can end the interaction if the mouse is up.
        keyDown = false;
        fireEnded();
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (!UIComponent.skipChecks) {
            // Focus loss with no key held does nothing, so an interaction driven by the mouse is
            // not ended here.
            if (!keyDown) {
                return;
            }
            keyDown = false;
        }
        fireEnded();
    }

    private void fireStarted() {
        if (!UIComponent.skipChecks) {
            if (interactionActive) {
                return;
            }
            interactionActive = true;
        }
        // EventListenerList.getListeners returns a fresh array, so a listener may add or remove
        // listeners during notification without disturbing this loop.
        for (IUserInteractionListener l : listeners.getListeners(IUserInteractionListener.class)) {
            l.userInteractionStarted();
        }
    }

    private void fireEnded() {
        if (!UIComponent.skipChecks) {
            // The interaction ends only when both the mouse and the keys are up; for example,
            // releasing the mouse while a key is still down leaves it active.
            if (mouseDown) {
                return;
            }
            if (keyDown) {
                return;
            }
            if (!interactionActive) {
                return;
            }
            interactionActive = false;
        }
        for (IUserInteractionListener l : listeners.getListeners(IUserInteractionListener.class)) {
            l.userInteractionEnded();
        }
    }
}
