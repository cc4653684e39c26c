package com.solvozo.base.client.tabletree;

import java.awt.Component;

import javax.swing.CellEditor;

/**
 * Edits a cell of a {@link JTableTree}.
 */
public interface TableTreeCellEditor extends CellEditor {

    /**
     * Returns the component used to edit the cell, set up with the given value.
     * 
     * @param tableTree the table tree asking
     * @param value the value of the cell
     * @param selected whether the cell is selected
     * @param expanded whether the node of the row is expanded
     * @param leaf whether the node of the row is a leaf
     * @param node the node of the row
     * @param row the view row
     * @param column the view column
     * @return the editing component
     */
    public Component getTableTreeCellEditorComponent(JTableTree tableTree, Object value, boolean selected,
            boolean expanded, boolean leaf, Object node, int row, int column);
}
