package com.solvozo.base.client.dnd;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

/**
 * Drop target listener of a component: accepts drags of the actions its transfer handler allows, shows where the
 * data would go and hands a drop to the transfer handler. A drag started in this program brings its own data; one
 * from outside brings text.
 */
public abstract class AbstractDropTargetListener implements DropTargetListener {

    private final UITransferHandlerAdapter transferHandlerAdapter;

    public AbstractDropTargetListener(UITransferHandlerAdapter transferHandlerAdapter) {
        this.transferHandlerAdapter = transferHandlerAdapter;
    }

    @Override
    public void dragEnter(DropTargetDragEvent event) {
        Component component = event.getDropTargetContext().getComponent();
        saveComponentState(component);
        if (acceptOrReject(event)) {
            updateInsertionLocation(component, event.getLocation());
        }
    }

    @Override
    public void dragOver(DropTargetDragEvent event) {
        if (acceptOrReject(event)) {
            updateInsertionLocation(event.getDropTargetContext().getComponent(), event.getLocation());
        }
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent event) {
        acceptOrReject(event);
    }

    @Override
    public void dragExit(DropTargetEvent event) {
        restoreComponentState(event.getDropTargetContext().getComponent());
    }

    @Override
    public void drop(DropTargetDropEvent event) {
        Component component = event.getDropTargetContext().getComponent();
        int action = event.getDropAction() & transferHandlerAdapter.getTargetActions();
        if (action == DnDConstants.ACTION_NONE) {
            event.rejectDrop();
            restoreComponentStateForDrop(component);
            return;
        }
        event.acceptDrop(action);
        IDnDData dropData = createDropData(event);
        restoreComponentStateForDrop(component);
        IDnDData dragData = DnDUtilities.getDragData();
        if (dragData == null) {
            dragData = getOutsideData(event);
        }
        boolean done = dragData != null && transferHandlerAdapter.importData(dragData, dropData, action);
        event.dropComplete(done);
    }

    /**
     * @return the text dragged from outside this program, <code>null</code> if it brings none
     */
    private static IDnDData getOutsideData(DropTargetDropEvent event) {
        if (!event.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            return null;
        }
        try {
            return new DnDTextData(null, -1, (String)event.getTransferable().getTransferData(DataFlavor.stringFlavor));
        } catch (UnsupportedFlavorException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Accepts the drag if the transfer handler allows its action and it brings data that can be taken, else rejects
     * it.
     *
     * @return whether the drag was accepted
     */
    protected boolean acceptOrReject(DropTargetDragEvent event) {
        int action = event.getDropAction() & transferHandlerAdapter.getTargetActions();
        if (action != DnDConstants.ACTION_NONE
                && (DnDUtilities.getDragData() != null || event.isDataFlavorSupported(DataFlavor.stringFlavor))) {
            event.acceptDrag(action);
            return true;
        }
        event.rejectDrag();
        return false;
    }

    /**
     * Keeps the state of the component that showing the insertion location changes.
     */
    protected abstract void saveComponentState(Component component);

    /**
     * Restores the kept state when the drag leaves the component.
     */
    protected abstract void restoreComponentState(Component component);

    /**
     * Restores the kept state when the data is dropped.
     */
    protected abstract void restoreComponentStateForDrop(Component component);

    /**
     * Shows where the data would go if dropped at the given location.
     */
    protected abstract void updateInsertionLocation(Component component, Point location);

    /**
     * @return the data of the drop location of the given event
     */
    protected abstract IDnDData createDropData(DropTargetDropEvent event);
}
