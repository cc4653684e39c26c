package com.solvozo.base.client.dnd;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

/**
 * Drag source listener holding the data of the running drag; at its end {@link #exportDone(IDnDData, int)} is told
 * the action of the drop.
 */
public abstract class AbstractDragSourceListener implements DragSourceListener {

    private IDnDData dragData;

    /**
     * Starts a drag of the given data.
     */
    void setDragData(IDnDData data) {
        dragData = data;
        DnDUtilities.setDragData(data);
    }

    @Override
    public void dragEnter(DragSourceDragEvent event) {
    }

    @Override
    public void dragOver(DragSourceDragEvent event) {
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent event) {
    }

    @Override
    public void dragExit(DragSourceEvent event) {
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent event) {
        IDnDData data = dragData;
        setDragData(null);
        if (data != null) {
            exportDone(data, event.getDropSuccess() ? event.getDropAction() : DnDConstants.ACTION_NONE);
        }
    }

    /**
     * Ends the drag of the given data.
     *
     * @param action the action of the drop, {@link DnDConstants#ACTION_NONE} if nothing was dropped
     */
    protected abstract void exportDone(IDnDData data, int action);
}
