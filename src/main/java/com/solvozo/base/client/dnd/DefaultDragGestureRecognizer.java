package com.solvozo.base.client.dnd;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Recognizes a drag gesture in the mouse events its component hands to {@link #isBlockingMouseEvent(MouseEvent)}: a
 * press where a drag is possible, then a drag beyond the drag threshold. The press is kept from the component (so a
 * selection is not lost) and handed on if no drag follows.
 */
public class DefaultDragGestureRecognizer extends DragGestureRecognizer {

    private static final long serialVersionUID = 1L;

    private final AbstractDragGestureListener dragGestureListener;
    private MouseEvent pressEvent;
    private boolean dragStarted;
    private boolean replaying;

    public DefaultDragGestureRecognizer(DragSource dragSource, Component component, int sourceActions,
            AbstractDragGestureListener dragGestureListener) {
        super(dragSource, component, sourceActions, dragGestureListener);
        this.dragGestureListener = dragGestureListener;
    }

    @Override
    protected void registerListeners() {
        // the component hands its mouse events to isBlockingMouseEvent
    }

    @Override
    protected void unregisterListeners() {
    }

    /**
     * @return whether the given event of the component belongs to a drag gesture and must not reach the component
     */
    public boolean isBlockingMouseEvent(MouseEvent event) {
        if (replaying) {
            return false;
        }
        switch (event.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                resetRecognizer();
                if (SwingUtilities.isLeftMouseButton(event) && dragGestureListener.isDragEnabled()
                        && dragGestureListener.isDragPossibleAt(event.getPoint())) {
                    pressEvent = event;
                    appendEvent(event);
                    return true;
                }
                return false;
            case MouseEvent.MOUSE_DRAGGED:
                if (pressEvent == null) {
                    return false;
                }
                if (!dragStarted && isBeyondThreshold(event.getPoint())) {
                    int action = getDragAction(event);
                    if (action != DnDConstants.ACTION_NONE) {
                        dragStarted = true;
                        appendEvent(event);
                        fireDragGestureRecognized(action, pressEvent.getPoint());
                    }
                }
                return true;
            case MouseEvent.MOUSE_RELEASED:
                if (pressEvent == null) {
                    return false;
                }
                if (!dragStarted) {
                    // no drag: the component gets the kept press
                    replaying = true;
                    try {
                        getComponent().dispatchEvent(pressEvent);
                    } finally {
                        replaying = false;
                    }
                }
                resetRecognizer();
                return false;
            default:
                return false;
        }
    }

    @Override
    public void resetRecognizer() {
        super.resetRecognizer();
        pressEvent = null;
        dragStarted = false;
    }

    private boolean isBeyondThreshold(Point location) {
        Point origin = pressEvent.getPoint();
        int threshold = DragSource.getDragThreshold();
        return Math.abs(location.x - origin.x) > threshold || Math.abs(location.y - origin.y) > threshold;
    }

    /**
     * @return copy while the control key is down, else move; as far as the source actions allow
     */
    private int getDragAction(MouseEvent event) {
        int actions = getSourceActions();
        boolean copy = (event.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0;
        int action = copy ? DnDConstants.ACTION_COPY : DnDConstants.ACTION_MOVE;
        if ((actions & action) != 0) {
            return action;
        }
        return actions & (copy ? DnDConstants.ACTION_MOVE : DnDConstants.ACTION_COPY);
    }
}
