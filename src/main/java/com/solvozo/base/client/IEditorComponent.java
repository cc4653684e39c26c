package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.TableTreeCellEditor;

import javax.swing.ComboBoxEditor;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;

/**
 * An interface for editor components. A editor component makes it possible to edit table or tree field values.
 * <p>
 * A editor component is of a corresponding swing type. Overwrite the methods from this interfaces to return the swing
 * component you need to display.
 * 
 */
public interface IEditorComponent {

    /**
     * Returns the tableCellEditor this editor prefers. If table cell editing is not supported the return value is
     * <code>null</code>.
     * 
     * @return the table cell editor
     */
    public TableCellEditor getTableCellEditor();

    /**
     * Returns the tableTreeCellEditor this editor prefers. If tableTree cell editing is not supported the return value
     * is <code>null</code>. This is only necessary if you use a {@link UITable} and add a {@link UITree} to it as a
     * cellEditor item.
     * 
     * @return the tableTree cell editor
     */
    public TableTreeCellEditor getTableTreeCellEditor();

    /**
     * Returns the treeCellEditor this editor prefers. If tree cell editing is not supported the return value is
     * <code>null</code>.
     * 
     * @return the tree cell editor
     */
    public TreeCellEditor getTreeCellEditor();

    /**
     * Returns the ComboBoxEditor this editor prefers. If ComboBox cell editing is not supported the return value is
     * <code>null</code>.
     * 
     * @return the comboBoxEditor
     */
    public ComboBoxEditor getComboBoxEditor();

}
