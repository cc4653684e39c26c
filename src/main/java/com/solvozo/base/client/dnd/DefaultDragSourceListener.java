package com.solvozo.base.client.dnd;

/**
 * Drag source listener handing the end of a drag to the transfer handler.
 */
public class DefaultDragSourceListener extends AbstractDragSourceListener {

    private final UITransferHandlerAdapter transferHandlerAdapter;

    public DefaultDragSourceListener(UITransferHandlerAdapter transferHandlerAdapter) {
        this.transferHandlerAdapter = transferHandlerAdapter;
    }

    @Override
    protected void exportDone(IDnDData data, int action) {
        transferHandlerAdapter.exportDone(data, action);
    }
}
