package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.UIProxy;

import java.awt.dnd.DnDConstants;

/**
 * Proxy of a transfer handler: the drag and drop actions a component allows. It puts dropped data in, removes moved
 * data from its source and tells the server of both.
 */
public class UITransferHandlerAdapter extends UIProxy {

    private static final String IMPORT_DATA = "importData";
    private static final String EXPORT_DONE = "exportDone";

    private int sourceActions = DnDConstants.ACTION_COPY_OR_MOVE;
    private int targetActions = DnDConstants.ACTION_COPY_OR_MOVE;

    public int getSourceActions() {
        return sourceActions;
    }

    public int getTargetActions() {
        return targetActions;
    }

    /**
     * Puts the dragged data in at the drop location.
     *
     * @return whether the data was taken
     */
    public boolean importData(IDnDData dragData, IDnDData dropData, int action) {
        if (!dropData.importData(dragData)) {
            return false;
        }
        invokeULC(IMPORT_DATA, new Object[] { getComponentId(dropData), getComponentId(dragData), Integer.valueOf(action) });
        return true;
    }

    /**
     * Ends a drag from a component of this handler; moved data is removed from the source.
     *
     * @param action the action of the drop, {@link DnDConstants#ACTION_NONE} if nothing was dropped
     */
    public void exportDone(IDnDData dragData, int action) {
        if (action == DnDConstants.ACTION_MOVE) {
            dragData.removeData();
        }
        invokeULC(EXPORT_DONE, new Object[] { getComponentId(dragData), Integer.valueOf(action) });
    }

    private static Integer getComponentId(IDnDData data) {
        UIComponent component = data.getComponent();
        return component == null ? null : Integer.valueOf(component.getId());
    }
}
