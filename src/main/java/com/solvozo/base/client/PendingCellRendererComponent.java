/*
 * Hands out plain Swing renderers for tables, trees and lists, plus a table tree renderer, for
 * cells whose own renderer component has not arrived yet. The table tree renderer has no component
 * of its own. It forwards to the same DefaultTableCellRenderer that getTableCellRenderer returns
 * and passes the table tree's inner table.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.JTableTree;
import com.solvozo.base.client.tabletree.TableTreeCellRenderer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * The renderer component used while the renderer component of a cell has not yet arrived from the server. It shows
 * the value of the cell with the plain Swing renderers.
 */
public class PendingCellRendererComponent implements IRendererComponent {

    private final DefaultTableCellRenderer tableCellRenderer = new DefaultTableCellRenderer();
    private final DefaultTreeCellRenderer treeCellRenderer = new DefaultTreeCellRenderer();
    private final DefaultListCellRenderer listCellRenderer = new DefaultListCellRenderer();
    /**
     * Adapts a table tree call to the table renderer by dropping the expanded, leaf and node
     * arguments, so tree cells are drawn like plain table cells.
     */
    private final TableTreeCellRenderer tableTreeCellRenderer = new TableTreeCellRenderer() {
        @Override
        public Component getTableTreeCellRendererComponent(JTableTree tableTree, Object value, boolean selected,
                boolean expanded, boolean leaf, boolean hasFocus, Object node, int row, int column) {
            // A null table tree is passed on as a null table instead of failing here on the
            // getBasicTable call.
            JTable table = tableTree == null ? null : tableTree.getBasicTable();
            return tableCellRenderer.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
        }
    };

    @Override
    public TableCellRenderer getTableCellRenderer() {
        return tableCellRenderer;
    }

    @Override
    public TreeCellRenderer getTreeCellRenderer() {
        return treeCellRenderer;
    }

    @Override
    public ListCellRenderer getListCellRenderer() {
        return listCellRenderer;
    }

    @Override
    public TableTreeCellRenderer getTableTreeCellRenderer() {
        return tableTreeCellRenderer;
    }
}
