/*
 * A check box component that serves as its own cell renderer for tables, table trees, trees and
 * lists, and supplies a lazily built editor for tables, trees and table trees. Every renderer call
 * goes through prepareComponent, which flags the basic check box as a template and sets its check
 * state from the cell value. The editor wraps the same BasicCheckBox returned by getBasicCheckBox,
 * so rendering and editing use one Swing check box. Asking for a combo box editor always throws.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.JTableTree;
import com.solvozo.base.client.tabletree.TableTreeCellEditor;
import com.solvozo.base.client.tabletree.TableTreeCellRenderer;

import java.awt.Component;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

public class UICheckBox extends UIToggleButton implements IRendererComponent, IEditorComponent, TableCellRenderer, TableTreeCellRenderer, TreeCellRenderer, ListCellRenderer {
	
	/**
	 * Built on first use by getCellEditor and then reused, so table, tree and table-tree editing
	 * all share this one instance.
	 */
	private CheckBoxCellEditor cellEditor;

	/**
	 * Message of the exception thrown by getComboBoxEditor, because this component offers no combo
	 * box editor.
	 */
	private static final String NO_COMBO_BOX_EDITOR_MESSAGE = decode("");

	// Reverses the XOR encoding of the stored string constant.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 109;
					break;
				case 1:
					mask = 66;
					break;
				case 2:
					mask = 71;
					break;
				case 3:
					mask = 44;
					break;
				default:
					mask = 29;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * getBasicCheckBox casts getBasicObject back to BasicCheckBox, so that cast holds only while
	 * this method is what creates the basic object.
	 */
	@Override
	protected Object createBasicObject(Object[] baseArguments) {
		return new BasicCheckBox();
	}
	
	public BasicCheckBox getBasicCheckBox() {
		return (BasicCheckBox) getBasicObject();
	}

	@Override
	public TableCellRenderer getTableCellRenderer() {
		return this;
	}
	
	@Override
	public TableTreeCellRenderer getTableTreeCellRenderer() {
		return this;
	}

	@Override
	public TreeCellRenderer getTreeCellRenderer() {
		return this;
	}

	@Override
	public ListCellRenderer getListCellRenderer() {
		return this;
	}

	@Override
	public TableCellEditor getTableCellEditor() {
		return getCellEditor();
	}

	@Override
	public TreeCellEditor getTreeCellEditor() {
		return getCellEditor();
	}
	
	/**
	 * Fails at once instead of returning null, so a caller cannot go on holding an editor that
	 * does not exist.
	 */
	@Override
	public ComboBoxEditor getComboBoxEditor() {
		throw new IllegalStateException(NO_COMBO_BOX_EDITOR_MESSAGE);
	}	

	@Override
	public TableTreeCellEditor getTableTreeCellEditor() {
		return getCellEditor();
	}	

	/**
	 * Selection, focus, row and column are ignored here and in the other three renderer methods,
	 * so a cell looks the same in tables, table trees, trees and lists.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return prepareComponent(value);
	}

	@Override
	public Component getTableTreeCellRendererComponent(JTableTree tree, Object value, boolean selected, boolean expanded, boolean leaf, boolean hasFocus, Object pathObject, int row, int column) {
		return prepareComponent(value);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		return prepareComponent(value);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelectected, boolean cellHasFocus) {
		return prepareComponent(value);
	}

	/**
	 * Because the editor is cached, the click count read in its constructor is taken only once;
	 * later changes on this component do not reach it.
	 */
	private CheckBoxCellEditor getCellEditor() {
		if (cellEditor == null) {
			cellEditor = new CheckBoxCellEditor();
		}
		return cellEditor;
	}

	/**
	 * A Boolean is used as it is, and a String goes through Boolean.valueOf, so "TRUE" or "true"
	 * checks the box while "yes", null or any other type leaves it unchecked.
	 */
	private Component prepareComponent(Object value) {
		getBasicCheckBox().setIsTemplate(true);
		boolean selected = false;
		if (value instanceof Boolean) {
			selected = ((Boolean) value).booleanValue();
		} else if (value instanceof String) {
			selected = Boolean.valueOf((String) value).booleanValue();
		}
		getButton().setSelected(selected);
		return getBasicComponent();
	}

	/**
	 * Swing check box that can be flagged as a rendering template; while the flag is set,
	 * invalidate does nothing, so setting it up again for each rendered cell does not invalidate
	 * the layout.
	 */
	public class BasicCheckBox extends JCheckBox implements IComponentTemplate {
		private static final long serialVersionUID = 1L;
		private boolean template = false;

        @Override
        public void invalidate() {
            if (isTemplate())
                return;
            super.invalidate();
        }

		@Override
		public void setIsTemplate(boolean template) {
			this.template  = template;
		}

		@Override
		public boolean isTemplate() {
			return template;
		}
	}

	private class CheckBoxCellEditor extends DefaultCellEditor implements TableTreeCellEditor {

		private static final long serialVersionUID = 1L;

		public CheckBoxCellEditor() {
			super(getBasicCheckBox());
			// Read from the enclosing component only at this point.
			setClickCountToStart(UICheckBox.this.getClickCountToStart());
		}

		@Override
		public Component getTableTreeCellEditorComponent(JTableTree tree, Object value, boolean selected, boolean expanded, boolean leaf, Object pathObject, final int row, final int column) {
			// Tree state and position are ignored; the DefaultCellEditor check box delegate sets
			// the check state from the value, and the component returned is the enclosing
			// component's basic component.
			delegate.setValue(value);
			return getBasicComponent();
		}
	}
}
