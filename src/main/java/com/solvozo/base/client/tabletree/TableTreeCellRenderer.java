package com.solvozo.base.client.tabletree;

import java.awt.Component;

/**
 * Renders a cell of a {@link JTableTree}. The cell of the tree column is rendered with the node state (expanded,
 * leaf) of its row.
 */
public interface TableTreeCellRenderer {

    /**
     * Returns the component used to draw the cell.
     * 
     * @param tableTree the table tree asking
     * @param value the value of the cell
     * @param selected whether the cell is selected
     * @param expanded whether the node of the row is expanded
     * @param leaf whether the node of the row is a leaf
     * @param hasFocus whether the cell has the focus
     * @param node the node of the row
     * @param row the view row
     * @param column the view column
     * @return the rendering component
     */
    public Component getTableTreeCellRendererComponent(JTableTree tableTree, Object value, boolean selected,
            boolean expanded, boolean leaf, boolean hasFocus, Object node, int row, int column);
}
