/*
 * Wraps one Swing TableColumn and adds the table tree's renderers and editor to it. Model index,
 * header value, sizing and property listeners pass straight through to the wrapped column, so any
 * table showing it sees the changes at once. Only the header renderer is bridged into Swing:
 * setHeaderRenderer installs an adapter on the TableColumn that finds the enclosing JTableTree and
 * calls the TableTreeCellRenderer. The cell renderer and editor are only stored here for code that
 * reads them.
 */
package com.solvozo.base.client.tabletree;

import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A column of a {@link JTableTree}. It wraps the {@link TableColumn} that the table of the table tree shows and holds
 * the table tree renderers and editor of the column.
 */
public class TableTreeColumn {

    private final TableColumn tableColumn;
    private TableTreeCellRenderer cellRenderer;
    private TableTreeCellEditor cellEditor;
    private TableTreeCellRenderer headerRenderer;

    public TableTreeColumn() {
        this(new TableColumn());
    }

    /**
     * A null column is kept as given and makes each delegating method, and setHeaderRenderer,
     * throw NullPointerException.
     */
    public TableTreeColumn(TableColumn tableColumn) {
        this.tableColumn = tableColumn;
    }

    public TableColumn getTableColumn() {
        return tableColumn;
    }

    public TableTreeCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    public void setCellRenderer(TableTreeCellRenderer cellRenderer) {
        this.cellRenderer = cellRenderer;
    }

    public TableTreeCellEditor getCellEditor() {
        return cellEditor;
    }

    public void setCellEditor(TableTreeCellEditor cellEditor) {
        this.cellEditor = cellEditor;
    }

    public TableTreeCellRenderer getHeaderRenderer() {
        return headerRenderer;
    }

    /**
     * Sets the renderer of the header cell; <code>null</code> uses the default renderer of the header.
     */
    public void setHeaderRenderer(final TableTreeCellRenderer headerRenderer) {
        this.headerRenderer = headerRenderer;
        // Both the field and the wrapped column are cleared, so getHeaderRenderer and the Swing
        // header stay in step.
        if (headerRenderer == null) {
            tableColumn.setHeaderRenderer(null);
            return;
        }
        tableColumn.setHeaderRenderer(new TableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                // With a null table, or no JTableTree above it, the renderer is handed null.
                JTableTree tableTree = table == null ? null
                        : (JTableTree) SwingUtilities.getAncestorOfClass(JTableTree.class, table);
                // A header cell has no node, so it is drawn as a collapsed leaf with a null node;
                // a later call replaces this adapter.
                return headerRenderer.getTableTreeCellRendererComponent(tableTree, value, isSelected, false, true,
                        hasFocus, null, row, column);
            }
        });
    }

    /**
     * From here on each method forwards to the wrapped column; listeners receive the TableColumn's
     * own events, with it as their source.
     */
    public int getModelIndex() {
        return tableColumn.getModelIndex();
    }

    public void setModelIndex(int modelIndex) {
        tableColumn.setModelIndex(modelIndex);
    }

    public void setHeaderValue(Object headerValue) {
        tableColumn.setHeaderValue(headerValue);
    }

    public int getWidth() {
        return tableColumn.getWidth();
    }

    public void setWidth(int width) {
        tableColumn.setWidth(width);
    }

    public int getPreferredWidth() {
        return tableColumn.getPreferredWidth();
    }

    public void setPreferredWidth(int preferredWidth) {
        tableColumn.setPreferredWidth(preferredWidth);
    }

    public void setMinWidth(int minWidth) {
        tableColumn.setMinWidth(minWidth);
    }

    public void setMaxWidth(int maxWidth) {
        tableColumn.setMaxWidth(maxWidth);
    }

    public void setResizable(boolean resizable) {
        tableColumn.setResizable(resizable);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        tableColumn.addPropertyChangeListener(listener);
    }

}
