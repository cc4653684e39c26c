package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.TableTreeCellRenderer;

import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * An interface for renderer components. A renderer component makes it possible to display table or tree field values.
 * <p>
 * A renderer component is of a corresponding swing type. Overwrite the methods from this interfaces to return the swing
 * component you need to display.
 * 
 */
public interface IRendererComponent {

    /**
     * Returns the tableCellRenderer this renderer prefers. If table cell rendering is not supported the return value is
     * <code>null</code>.
     * 
     * @return the table cell renderer
     */
    public TableCellRenderer getTableCellRenderer();

    /**
     * Returns the treeCellRenderer this renderer prefers. If tree cell rendering is not supported the return value is
     * <code>null</code>.
     * 
     * @return the tree cell renderer
     */
    public TreeCellRenderer getTreeCellRenderer();

    /**
     * Returns the listCellRenderer this renderer prefers. If list cell rendering is not supported the return value is
     * <code>null</code>.
     * 
     * @return the list cell renderer
     */
    public ListCellRenderer getListCellRenderer();

    /**
     * Returns the tableTreeCellRenderer this renderer prefers. If tableTree cell rendering is not supported the return
     * value is <code>null</code>. This is only necessary if you use a {@link UITable} and add a {@link UITree} to it
     * as a cellEditor item.
     * 
     * @return the tableTree cell renderer
     */
    public TableTreeCellRenderer getTableTreeCellRenderer();
}
