/*
 * Declares the callbacks for a TableTreeColumnModel: added, removed and moved columns arrive as
 * events carrying from and to indexes, while margin and selection changes use Swing's own event
 * types.
 */
package com.solvozo.base.client.tabletree;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

/**
 * Listens to the changes of a {@link TableTreeColumnModel}.
 */
public interface TableTreeColumnModelListener extends EventListener {

    public void columnAdded(TableTreeColumnModelEvent e);

    public void columnRemoved(TableTreeColumnModelEvent e);

    public void columnMoved(TableTreeColumnModelEvent e);

    public void columnMarginChanged(ChangeEvent e);

    public void columnSelectionChanged(ListSelectionEvent e);
}
