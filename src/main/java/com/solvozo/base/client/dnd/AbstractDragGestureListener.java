package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UISession;

import java.awt.Point;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;

/**
 * Starts a drag of the data the subclass creates when a drag gesture is recognized where a drag is possible.
 */
public abstract class AbstractDragGestureListener implements DragGestureListener {

    private final AbstractDragSourceListener dragSourceListener;
    private final UISession session;

    public AbstractDragGestureListener(AbstractDragSourceListener dragSourceListener, UISession session) {
        this.dragSourceListener = dragSourceListener;
        this.session = session;
    }

    protected UISession getSession() {
        return session;
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent event) {
        Point origin = event.getDragOrigin();
        if (!isDragEnabled() || !isDragPossibleAt(origin)) {
            return;
        }
        IDnDData data = createDragData();
        dragSourceListener.setDragData(data);
        try {
            DragImage dragImage = DragSource.isDragImageSupported() ? createDragImage(origin) : null;
            if (dragImage != null) {
                Point offset = new Point(-dragImage.getHotSpot().x, -dragImage.getHotSpot().y);
                event.startDrag(null, dragImage.getImage(), offset, data.createTransferable(), dragSourceListener);
            } else {
                event.startDrag(null, data.createTransferable(), dragSourceListener);
            }
        } catch (InvalidDnDOperationException e) {
            // another drag runs
            dragSourceListener.setDragData(null);
        }
    }

    /**
     * @return the data to drag
     */
    protected abstract IDnDData createDragData();

    /**
     * @param dragOffset where the drag started in the component
     * @return the image to show while dragging, or <code>null</code>
     */
    protected abstract DragImage createDragImage(Point dragOffset);

    public abstract boolean isDragEnabled();

    /**
     * @return whether a drag can start at the given point of the component
     */
    public abstract boolean isDragPossibleAt(Point location);

    /**
     * @return whether the given point of the component is in its selection
     */
    public abstract boolean isInSelection(Point location);
}
