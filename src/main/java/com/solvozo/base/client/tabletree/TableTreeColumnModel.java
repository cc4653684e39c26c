/*
 * Declares a column model for a table tree that mirrors Swing's TableColumnModel but hands out
 * TableTreeColumns and reports to TableTreeColumnModelListeners. getTableColumnModel exposes the
 * Swing model that the table itself uses.
 */
package com.solvozo.base.client.tabletree;

import java.util.Enumeration;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

/**
 * The column model of a {@link JTableTree}. It holds {@link TableTreeColumn}s and is backed by the
 * {@link TableColumnModel} of the table that shows the columns.
 */
public interface TableTreeColumnModel {

    public TableColumnModel getTableColumnModel();

    public void addColumn(TableTreeColumn column);

    public void removeColumn(TableTreeColumn column);

    /**
     * Both indexes are column positions in this model, the first before the move and the second
     * after it.
     */
    public void moveColumn(int columnIndex, int newIndex);

    public TableTreeColumn getColumn(int columnIndex);

    public int getColumnCount();

    public int getColumnIndex(Object columnId);

    public int getColumnIndexAtX(int xPosition);

    public int getColumnMargin();

    public void setColumnMargin(int newMargin);

    /**
     * Raw Enumeration: this declaration does not fix its element type.
     */
    public Enumeration getColumns();

    public boolean getColumnSelectionAllowed();

    public void setColumnSelectionAllowed(boolean flag);

    public int getSelectedColumnCount();

    public int[] getSelectedColumns();

    public ListSelectionModel getSelectionModel();

    public void setSelectionModel(ListSelectionModel newModel);

    public int getTotalColumnWidth();

    public void addColumnModelListener(TableTreeColumnModelListener listener);

    public void removeColumnModelListener(TableTreeColumnModelListener listener);
}
