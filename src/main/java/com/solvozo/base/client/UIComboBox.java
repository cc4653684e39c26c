/*
 * Wraps a Swing combo box as a component whose list data, editor, renderers, key handling and
 * popup events are tied to a session. preInitializeState captures the stock renderer, editor and
 * key selection manager before replacing them, and postInitializeState then registers the action
 * listener. A selection action is sent at once, or held while the popup is open and sent once it
 * closes or is cancelled. Enabling targets follow the selection or editor text and are refreshed
 * on every action, model swap and text edit. The same combo box is also handed out as a table,
 * tree and table-tree renderer and cell editor.
 */
package com.solvozo.base.client;

import com.valnevo.common.StringUtilities;
import com.solvozo.base.client.tabletree.JTableTree;
import com.solvozo.base.client.tabletree.TableTreeCellEditor;
import com.solvozo.base.client.tabletree.TableTreeCellRenderer;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

/**
 * Besides serving as the combo box itself, it is the renderer for other views: each render call
 * loads the value into the shared combo box and returns that component.
 */
public class UIComboBox extends UIComponent implements ActionListener, IRendererComponent, IEditorComponent, TableTreeCellRenderer, TableCellRenderer, TreeCellRenderer, ListCellRenderer, IEnablingSource {

	private UIComboBoxModelAdapter model;

	private ComboBoxEditor editor;
	private boolean keySelectionManagerInstalled;

	private JComboBox.KeySelectionManager defaultKeySelectionManager;

	private List<IRendererComponent[]> rendererPairs;
	private List<IRendererComponent[]> selectedRendererPairs;
	private ComboBoxCellEditor cellEditor;
	private ListCellRenderer originalRenderer;
	private ListCellRenderer listRenderer;
	private List<IEnablingTarget> enablingTargets = new ArrayList<IEnablingTarget>();
	private PopupStateListener popupHandler;
	private DocumentListener documentListener = new TextChangeListener();
	/**
	 * Flags and the saved event below are set by beginPopupUpdate and cleared by endPopupUpdate,
	 * so at most one deferred action is kept per popup opening.
	 */
	private boolean popupShowing;
	private boolean actionPending;
	private ActionEvent pendingActionEvent;

	@Override
	protected Object createBasicObject(Object[] publicCreateParameters) {
		return new BasicComboBox();
	}

	public BasicComboBox getBasicComboBox() {
		return (BasicComboBox) getBasicObject();
	}

	@Override
	public void addTarget(IEnablingTarget target) {
		enablingTargets.add(target);
		target.setEnabled(isEnabling());
	}

	@Override
	public boolean isEnabling() {
		// An editable combo enables its targets on non-blank editor text, or on a non-null
		// selected item while a request is handled; any other combo, or an editable one whose
		// editor is not a text field, needs a selected index other than -1.
		if (getBasicComboBox().isEditable()) {
			if (getSession().isHandlingRequest()) {
				return getBasicComboBox().getSelectedItem() != null;
			}
			if (getBasicComboBox().getEditor().getEditorComponent() instanceof JTextField) {
				return !StringUtilities.isBlank(((JTextField) getBasicComboBox().getEditor().getEditorComponent()).getText());
			}
		}
		return getBasicComboBox().getSelectedIndex() != -1;
	}

	@Override
	public void removeTarget(IEnablingTarget target) {
		enablingTargets.remove(target);
	}

	private void updateEnablingTargets() {
		for (IEnablingTarget target : enablingTargets) {
			target.setEnabled(isEnabling());
		}
	}

	@Override
	protected void preInitializeState() {
		super.preInitializeState();
		BasicComboBox basicComboBox = getBasicComboBox();
		// The stock renderer, editor and key selection manager are saved before being replaced, so
		// the setters below can restore them when given null.
		originalRenderer = basicComboBox.getRenderer();
		listRenderer = createListCellRenderer();
		rendererPairs = new ArrayList<IRendererComponent[]>();
		selectedRendererPairs = new ArrayList<IRendererComponent[]>();
		editor = basicComboBox.getEditor();
		defaultKeySelectionManager = basicComboBox.getKeySelectionManager();
		basicComboBox.setKeySelectionManager(createKeySelectionManager());
		popupHandler = new PopupStateListener();
		basicComboBox.addPopupMenuListener(popupHandler);
	}

	protected ListCellRenderer createListCellRenderer() {
		return new ListRendererDispatcher();
	}

	protected JComboBox.KeySelectionManager createKeySelectionManager() {
		return new MyKeySelectionManager();
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		getBasicComboBox().addActionListener(this);
	}

	public void setEditorComponent(IEditorComponent editorComponent) {
		// The document listener moves with the editor: it is removed from the current one before
		// the swap and added to the new one after it, so edits in a replaced editor stop updating
		// targets.
		removeEditorDocumentListener();
		if (editorComponent == null) {
			this.getBasicComboBox().setEditor(editor);
		} else {
			this.getBasicComboBox().setEditor(editorComponent.getComboBoxEditor());
		}
		addEditorDocumentListener();
	}

	private void addEditorDocumentListener() {
		Component editorComponent = getBasicComboBox().getEditor().getEditorComponent();

		if (editorComponent instanceof JTextField) {
			((JTextField) editorComponent).getDocument().addDocumentListener(documentListener);
		}

	}

	private void removeEditorDocumentListener() {
		Component editorComponent = getBasicComboBox().getEditor().getEditorComponent();

		if (editorComponent instanceof JTextField) {
			((JTextField) editorComponent).getDocument().removeDocumentListener(documentListener);
		}
	}

	public void setRendererComponents(List<List<IRendererComponent>> list) {
		BasicComboBox basicComboBox = getBasicComboBox();
		if (list == null) {
			basicComboBox.setRenderer(originalRenderer);
		} else {
			// The outer list holds exactly two rows: row 0 for popup list cells and row 1 for the
			// closed combo's display area.
			if (list.size() != 2) {
				throw new IllegalArgumentException(messages[0]);
			}
			basicComboBox.setRenderer(listRenderer);
			List<IRendererComponent> row = list.get(0);
			List<IRendererComponent> selectedRow;

			rendererPairs.clear();
			// Each row is read two entries at a time, so entries 0 and 1 form pair 0, entries 2
			// and 3 form pair 1, and so on.
			for (int i = 0; i < row.size(); i += 2) {
				rendererPairs.add(new IRendererComponent[] { row.get(i), row.get(i + 1) });

			}

			selectedRow = list.get(1);
			selectedRendererPairs.clear();
			for (int i = 0; i < selectedRow.size(); i += 2) {
				selectedRendererPairs.add(new IRendererComponent[] { selectedRow.get(i), selectedRow.get(i + 1) });

			}
		}

		// Outside initialization the whole list range is reported as changed so visible cells
		// repaint with the new renderers; this uses the model field, so setModel must have been
		// called first.
		if (!isInitializingState()) {
			fireContentsChangedRange(0, model.getSize());
		}
	}

	public void setKeySelectionManagerInstalled(boolean keySelectionManagerInstalled) {
		this.keySelectionManagerInstalled = keySelectionManagerInstalled;
	}

	private void fireContentsChangedRange(int startIndex, int endIndex) {
		model.fireContentsChanged(startIndex, endIndex);
	}

	public void setModel(UIComboBoxModelAdapter model) {
		// The popup listener is detached from the old model before the swap and attached to the
		// new one after it, so only the current model's changes refresh the popup.
		getBasicComboBox().getModel().removeListDataListener(popupHandler);
		this.model = model;
		// The new model's selected item is read before installation and set again afterwards, so
		// the combo shows the selection the model already held.
		Object selectedItem = this.model.getSelectedItem();
		getBasicComboBox().setModel(this.model);
		this.model.setSelectedItem(selectedItem);
		getBasicComboBox().getModel().addListDataListener(popupHandler);
		updateEnablingTargets();
	}

	protected void setPreferredSizeForEmptyString(JLabel label) {
		applyEmptyStringSize(label);
	}

	static void applyEmptyStringSize(JLabel label) {
		assert label != null : messages[1];
		String text = label.getText();
		if (!StringUtilities.isEmpty(text)) {
			return;
		}
		// Only a label with empty text and no preferred size of its own is changed: it is measured
		// as a single space, that size is fixed, and the empty text is put back, so an empty cell
		// keeps a row's height.
		if (!label.isPreferredSizeSet()) { // Give the empty label the size of a single space.
			label.setText(" ");
			label.setPreferredSize(label.getPreferredSize());
			label.setText(text);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		updateEnablingTargets();
		// While the session is handling a request only the targets are refreshed and no action is
		// sent out.
		if (getSession().isHandlingRequest()) {
			return;
		}
		if (popupShowing) {
			actionPending = true;
			// A copy is kept with the modifiers read now, because endPopupUpdate sends it later,
			// when the current modifiers may differ.
			pendingActionEvent = new ActionEvent(e.getSource(), e.getID(), e.getActionCommand(), getCurrentModifiers());
		} else {
			fireActionPerformedULC(e.getActionCommand(), getCurrentModifiers());
		}
	}

	@Override
	public TableCellRenderer getTableCellRenderer() {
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
	public TableTreeCellRenderer getTableTreeCellRenderer() {
		return this;
	}

	@Override
	public TableCellEditor getTableCellEditor() {
		return getOrCreateCellEditor();
	}

	@Override
	public TreeCellEditor getTreeCellEditor() {
		return getOrCreateCellEditor();
	}

	@Override
	public TableTreeCellEditor getTableTreeCellEditor() {
		return getOrCreateCellEditor();
	}

	@Override
	public ComboBoxEditor getComboBoxEditor() {
		// This component gives no ComboBoxEditor of its own; passing it to setEditorComponent of
		// another combo ends in this exception.
		throw new IllegalStateException(messages[2]);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return renderTemplate(value);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		return renderTemplate(value);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		return renderTemplate(value);
	}

	@Override
	public Component getTableTreeCellRendererComponent(JTableTree table, Object value, boolean isSelected, boolean expanded, boolean leaf, boolean hasFocus, Object userObject, int row, int column) {
		return renderTemplate(value);
	}

	private Component renderTemplate(Object value) {
		// The template flag makes BasicComboBox skip invalidate, so loading one value per rendered
		// cell does not trigger layout each time.
		getBasicComboBox().setIsTemplate(true);
		getBasicComboBox().setSelectedItem(value);
		return getBasicComponent();
	}

	private ComboBoxCellEditor getOrCreateCellEditor() {
		// Created on first request and then shared, so table, tree and table-tree editing all use
		// one editor built on this component's combo box.
		if (cellEditor == null) {
			cellEditor = new ComboBoxCellEditor();
		}
		return cellEditor;
	}

	public JComboBox.KeySelectionManager getDefaultKeySelectionManager() {
		return defaultKeySelectionManager;
	}

	public List getEnablingTargets() {
		return enablingTargets;
	}

	public boolean isServerKeySelectionManagerInstalled() {
		return keySelectionManagerInstalled;
	}

	private void beginPopupUpdate() {
		// Opening the popup drops any action left from an earlier opening.
		popupShowing = true;
		actionPending = false;
		pendingActionEvent = null;

	}

	private void endPopupUpdate() {
		popupShowing = false;
		// A held action is sent with the modifiers it had when it happened, then cleared, so
		// closing the popup twice sends it once.
		if (actionPending) {
			fireActionPerformedULC(pendingActionEvent.getActionCommand(), pendingActionEvent.getModifiers());
			actionPending = false;
		}
		pendingActionEvent = null;
	}

	public class BasicComboBox extends JComboBox implements IComponentTemplate {

		private static final long serialVersionUID = 1L;
		private boolean template = false;

		public BasicComboBox() {
			// Sets the inherited key selection manager at construction, which is the one
			// preInitializeState later saves as the default.
			keySelectionManager = createDefaultKeySelectionManager();
		}

		@Override
		public void setIsTemplate(boolean b) {
			template = b;
		}

		@Override
		public boolean isTemplate() {
			return template;
		}

		@Override
		public void invalidate() {
			if (isTemplate()) {
				return;
			}
			super.invalidate();
		}
	}

	private class ComboBoxCellEditor extends DefaultCellEditor implements TableTreeCellEditor {
		private static final long serialVersionUID = 1L;

		public ComboBoxCellEditor() {
			// The cell editor edits through this component's own combo box, taking its click count
			// to start from this component.
			super(UIComboBox.this.getBasicComboBox());
			this.setClickCountToStart(UIComboBox.this.getClickCountToStart());
		}

		@Override
		public Component getTableTreeCellEditorComponent(JTableTree tableTree, Object value, boolean isSelected, boolean isExpanded, boolean isLeaf, Object userObject, int row, int column) {
			delegate.setValue(value);
			return UIComboBox.this.getBasicComponent();
		}

	}

	private class ListRendererDispatcher implements ListCellRenderer {

		private Component getRendererComponent(List<IRendererComponent[]> pairs, JList list, Object value, int index, boolean isSelected, boolean cellHasFocus, int viewIndex) {
			// The view index is clamped to the last pair, so with two pairs index 0 uses pair 0
			// and any index of 1 or more uses pair 1; an unselected cell uses entry 1 of the pair
			// and a selected one entry 0.
			IRendererComponent[] rendererComponents = pairs.get(Math.min(viewIndex, pairs.size() - 1));
			boolean forList = (!isSelected);
			return rendererComponents[(forList ? 1 : 0)].getListCellRenderer().getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component renderer = null;
			// Index -1 is the closed combo's display area: it uses the selected-row pairs, offset
			// by one so no selection (-1) maps to pair 0 and selected index 2 maps to pair 3,
			// clamped as above.
			if (index == -1) {
				int viewIndex = getBasicComboBox().getSelectedIndex();
				renderer = getRendererComponent(selectedRendererPairs, list, value, index, isSelected, cellHasFocus, viewIndex + 1);
			} else {
				renderer = getRendererComponent(rendererPairs, list, value, index, isSelected, cellHasFocus, index);
			}
			if (renderer instanceof JLabel) {
				setPreferredSizeForEmptyString((JLabel) renderer);
			}
			return renderer;
		}
	}

	private class PopupStateListener extends AbstractPopupHandler implements ListDataListener {

		@Override
		public void popupMenuCanceled(PopupMenuEvent e) {
			firePopupMenuCanceledULC();
			endPopupUpdate();
		}

		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			// While the handler reports a popup update in progress, visibility changes neither
			// notify the session nor start or end deferral of actions.
			if (isInUpdatePopup()) {
				return;
			}
			firePopupMenuHasBecomeInvisibleULC();
			endPopupUpdate();
		}

		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			if (isInUpdatePopup()) {
				return;
			}
			firePopupMenuHasBecomeVisibleULC();
			beginPopupUpdate();
		}

		@Override
		public void contentsChanged(ListDataEvent e) {
			// Change events with a negative index do not refresh the popup; additions and removals
			// always do.
			if (e.getIndex0() < 0 || e.getIndex1() < 0) {
				return;
			}
			if (e.getIndex0() >= 0) {
				updatePopup();
			}
		}

		@Override
		public void intervalAdded(ListDataEvent e) {
			updatePopup();

		}

		@Override
		public void intervalRemoved(ListDataEvent e) {
			updatePopup();
		}

		@Override
		protected boolean isPopupVisible() {
			return getBasicComboBox().isPopupVisible();
		}

		@Override
		protected void setPopupVisible(boolean visible) {
			getBasicComboBox().setPopupVisible(visible);
		}

	}

	private class TextChangeListener implements DocumentListener {

		@Override
		public void insertUpdate(DocumentEvent e) {
			updateFromDocument();

		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			updateFromDocument();

		}

		/**
		 * Attribute-only changes leave the text alone, so they neither refresh targets nor notify
		 * the model.
		 */
		@Override
		public void changedUpdate(DocumentEvent e) {
		}

		private void updateFromDocument() {
			if (getSession().isHandlingRequest()) {
				return;
			}
			updateEnablingTargets();
			((UIComboBoxModelAdapter) getBasicComboBox().getModel()).fireChanged();
		}

	}

	public class MyKeySelectionManager implements JComboBox.KeySelectionManager {

		private static final String keyHandlerName = "";

		@Override
		public int selectionForKey(char aKey, ComboBoxModel aModel) {
			// With the server-side manager installed, the key is passed on through invokeULC and
			// -1 is returned, so the combo does not change its selection locally; otherwise the
			// saved default manager decides.
			if (keySelectionManagerInstalled) {
				invokeULC(keyHandlerName, new Object[] { new Character(aKey) });
				return -1;
			}
			return defaultKeySelectionManager.selectionForKey(aKey, aModel);
		}

	}

	/**
	 * Messages used by the argument, assertion and state errors above, built once when the class
	 * loads.
	 */
	private static final String[] messages;
	static {
		String[] s = new String[3];
		s[0] = decode("");
		s[1] = decode("");
		s[2] = decode("");
		messages = s;
	}

	private static String decode(String encoded) {
		// Each character is XORed with one of five fixed characters chosen by its position modulo
		// 5, and the result is interned.
		char[] ac = encoded.toCharArray();
		for (int k = 0; k < ac.length; k++) {
			char c1;
			switch (k % 5) {
			case 0:
				c1 = '%';
				break;

			case 1:
				c1 = '5';
				break;

			case 2:
				c1 = '\f';
				break;

			case 3:
				c1 = '-';
				break;

			default:
				c1 = '(';
				break;
			}
			ac[k] = (char) (ac[k] ^ c1);
		}
		return new String(ac).intern();
	}
}
