/*
 * Provides a text-field editor for cells whose own editor component has not arrived yet, plus a
 * separate BasicComboBoxEditor for combo boxes. The table, table tree and tree getters all return
 * the same PendingCellEditor instance, so they share one text field and one editing state.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.JTableTree;
import com.solvozo.base.client.tabletree.TableTreeCellEditor;

import java.awt.Component;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;

/**
 * The editor component used while the editor component of a cell has not yet arrived from the server. It edits the
 * value of the cell as text.
 */
public class PendingCellEditorComponent implements IEditorComponent {

    /**
     * A single instance serves all three roles: DefaultCellEditor already implements
     * TableCellEditor and TreeCellEditor, and the subclass adds TableTreeCellEditor.
     */
    private final PendingCellEditor cellEditor = new PendingCellEditor();
    private final ComboBoxEditor comboBoxEditor = new BasicComboBoxEditor();

    @Override
    public TableCellEditor getTableCellEditor() {
        return cellEditor;
    }

    @Override
    public TableTreeCellEditor getTableTreeCellEditor() {
        return cellEditor;
    }

    @Override
    public TreeCellEditor getTreeCellEditor() {
        return cellEditor;
    }

    @Override
    public ComboBoxEditor getComboBoxEditor() {
        return comboBoxEditor;
    }

    private static class PendingCellEditor extends DefaultCellEditor implements TableTreeCellEditor {

        private static final long serialVersionUID = 1L;

        PendingCellEditor() {
            // Passing a JTextField makes the inherited delegate read and write the cell value as
            // text.
            super(new JTextField());
        }

        @Override
        public Component getTableTreeCellEditorComponent(JTableTree tableTree, Object value, boolean selected,
                boolean expanded, boolean leaf, Object node, int row, int column) {
            // The value is loaded into the text field through the inherited delegate before the
            // field is returned. The tree-specific arguments are ignored.
            delegate.setValue(value);
            return getComponent();
        }
    }
}
