/*
 * Turns left double clicks and action events on a wrapped component into ULC action events fired
 * through that component. Unless UIComponent.skipChecks is set, a press fires only when the
 * component is enabled, the press is the second click of the left button and the subclass hook
 * acceptsMouse agrees. An action event is handled by the optional event path when the component
 * has it enabled, and otherwise goes to the Enter key action captured at construction.
 */
package com.solvozo.base.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * This adapter fires ULC action events for the underlying UI component on left double clicks and on action
 * events.
 * 
 * - delegates firing to the component registered with this adapter
 * 
 * - checks optional event firing set on the component
 * 
 * - otherwise passes action events on to the component's enter key action
 * 
 */
abstract class ComponentActionAdapter<C extends UIComponent> extends MouseAdapter implements IActionMouseListener {

    private static final String actionCommand = "";
    /**
     * Action bound to an unmodified Enter keystroke on the basic component, looked up once in the
     * constructor; it may be null, and then action events not taken by the optional event path are
     * dropped.
     */
    private ActionListener defaultAction;
    private C component;
    static final KeyStroke enterKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    private static final String[] messages = { "", "" };

    ComponentActionAdapter(C comp) {
        if (!UIComponent.skipChecks) {
            assert comp != null : messages[1];
            component = comp;
            // The lookup runs once here, so Enter bindings changed later on the basic component
            // are not seen by this adapter.
            defaultAction = ((JComponent) comp.getBasicComponent()).getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        }
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        if (!UIComponent.skipChecks) {
            if (!component.isEnabled()) {
                return;
            }
            // A double click's second press has a click count of exactly 2, so the third press of
            // a triple click, with count 3, is ignored.
            if (e.getClickCount() != 2) {
                return;
            }
            if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            }
            if (!acceptsMouse(e)) {
                return;
            }
        }
        fireFromMouse(component, e);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (!UIComponent.skipChecks) {
            // With the optional event enabled, the event is always consumed here: it is fired as a
            // ULC event if the subclass accepts it, and otherwise goes to afterAction. In both
            // cases the Enter action is not run.
            if (component.isOptionalEventEnabled(messages[0])) {
                if (acceptsAction(e)) {
                    fireFromAction(component, e);
                    return;
                }
                afterAction();
                return;
            }
            if (defaultAction == null) {
                return;
            }
        }
        defaultAction.actionPerformed(e);
    }

    abstract boolean acceptsAction(ActionEvent e);

    /**
     * Subclasses can override this to veto mouse firing; by default every qualifying double click
     * fires.
     */
    boolean acceptsMouse(MouseEvent e) {
        return true;
    }

    void afterAction() {
    }

    private final void fireFromMouse(C component, MouseEvent e) {
        // Mouse events carry the fixed actionCommand constant, while action events pass on their
        // own command. Both take their modifiers from the component, not from the event, and both
        // use the field rather than the parameter.
        this.component.fireActionPerformedULC(actionCommand, this.component.getCurrentModifiers());
    }

    private final void fireFromAction(C component, ActionEvent e) {
        this.component.fireActionPerformedULC(e.getActionCommand(), this.component.getCurrentModifiers());
    }

}
