package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIComponent;

import java.awt.datatransfer.Transferable;

/**
 * The data of one end of a drag and drop: what is dragged at the source, or where it is dropped at the target.
 */
public interface IDnDData {

    /**
     * @return the component of this end, <code>null</code> for a drag from outside the session
     */
    public UIComponent getComponent();

    /**
     * @return the transferable handed to the drag source for the dragged data
     */
    public Transferable createTransferable();

    /**
     * Puts the given dragged data in at this drop location.
     *
     * @return whether the data was taken
     */
    public boolean importData(IDnDData dragData);

    /**
     * Removes the dragged data from its source, after it was moved.
     */
    public void removeData();
}
