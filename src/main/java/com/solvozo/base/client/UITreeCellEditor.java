/*
 * Chooses the real editor for each tree edit from a cache keyed by the node's int[] description,
 * falling back to the tree's default editor when no valid entry exists. The cache is filled with
 * four editor components per description, one for each selected/expanded combination. The renderer
 * is refreshed from the tree before every edit.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

class UITreeCellEditor extends DefaultTreeCellEditor {

	private final UITree uiTree;
	/**
	 * Package-visible, so other classes can query and fill it through the methods below.
	 */
	final TreeCache cache;
	private static final String lookupKey;

	static {
		// the key is stored XOR-encoded with a rolling five-value key
		char[] chars = "".toCharArray();
		for (int n = 0, nn = chars.length; n < nn; ++n) {
			char c = chars[n];
			int key;
			switch (n % 5) {
			case 0:
				key = 54;
				break;
			case 1:
				key = 17;
				break;
			case 2:
				key = 6;
				break;
			case 3:
				key = 61;
				break;
			default:
				key = 81;
				break;
			}
			chars[n] = (char) (c ^ key);
		}
		lookupKey = new String(chars).intern();
	}

	public UITreeCellEditor(UITree uiTree) {
		// The renderer starts as null and is assigned in updateRenderer before each edit.
		super(uiTree.getBasicTree(), null);
		this.uiTree = uiTree;
		this.cache = new TreeCache();

	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row) {
		updateRenderer();
		updateEditor(value, selected, expanded);
		return super.getTreeCellEditorComponent(tree, value, selected, expanded, leaf, row);
	}

	private void updateEditor(Object value, boolean selected, boolean expanded) {
		// move the listeners from the previous real editor to the new one
		final CellEditorListener[] listeners = getCellEditorListeners();
		for (CellEditorListener listener : listeners) {
			super.removeCellEditorListener(listener);
		}
		editingContainer.removeAll();
		int[] key = uiTree.getModel().getDescriptionForNode(value);
		if (cache.isValueValid(key)) {
			final IEditorComponent[] editorComponents = (IEditorComponent[]) cache.getValue(key);
			// Picks a slot in 0–3. Selected and not expanded gives 2 + 0 = 2, and both true gives
			// 3.
			final int index = (selected ? 2 : 0) + (expanded ? 1 : 0);
			realEditor = editorComponents[index].getTreeCellEditor();
		} else {
			realEditor = uiTree.defaultEditor;
		}
		for (CellEditorListener listener : listeners) {
			super.addCellEditorListener(listener);
		}
	}

	private void updateRenderer() {
		if (uiTree.rendererDisabled) {
			// A null renderer leaves the superclass without a renderer to read from.
			renderer = null;
		} else {
			renderer = (DefaultTreeCellRenderer) uiTree.getBasicTree().getCellRenderer();
		}
	}

	int[][] getInvalidDescriptions(int[][] descriptions) {
		return cache.getInvalidDescriptions(descriptions);
	}

	void sendInvalidDescriptions(int[][] invalidDescriptions) {
		uiTree.invokeULC(lookupKey, new Object[] {invalidDescriptions});
	}

	void fillComponents(int[][] descriptions, List<?> components) {
		int componentIndex = 0;
		for (int i = 0; i < descriptions.length; i++) {
			final IEditorComponent[] typedComponents = new IEditorComponent[4];
			for (int j = 0; j < typedComponents.length; j++) {
				// Components are read in order, four per description, so description i takes
				// entries 4i to 4i+3 and the list needs at least 4 × descriptions.length entries.
				typedComponents[j] = (IEditorComponent) components.get(componentIndex++);
			}
			cache.setValue(typedComponents, descriptions[i]);
		}
	}

	void clearCache() {
		cache.clear();
	}

	@Override
	public CellEditorListener[] getCellEditorListeners() {
		// realEditor must be an AbstractCellEditor, or this cast throws.
		return ((AbstractCellEditor) realEditor).getCellEditorListeners();
	}
}
