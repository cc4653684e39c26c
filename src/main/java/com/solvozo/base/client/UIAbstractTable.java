package com.solvozo.base.client;

import javax.swing.JTable;

/**
 * Base of the table proxies. The header and column classes work with a table through this class.
 */
public abstract class UIAbstractTable extends UIComponent {

    /**
     * @return the Swing table that shows the data; it fetches the data of its visible cells as a
     *         {@link IPendingRequestsOwner}
     */
    public abstract JTable getTable();

    /**
     * @param viewColumn the index of a column in the view
     * @return the column proxy of the column shown at the given index
     */
    public abstract UITableColumn getUITableColumn(int viewColumn);

    /**
     * Drops the cached header renderer components, so that they are fetched again.
     */
    public abstract void invalidateHeaderRendererCache();
}
