/*
 * Wraps a Swing spinner and connects its model and editor to the session. setModel moves one
 * UserInteractionMonitor from the previous model wrapper to the new one. setEditor moves that
 * monitor and a document listener from every component of the old tree to the new one. Text edits
 * register the PendingEventHandler with the session; on flush, an edit in the focused spinner is
 * committed, and an unparsable one is reverted with a beep. Nested editors build Swing number,
 * date and list editors from initial state. preInitializeState must run before setModel or
 * setEditor, because it creates the monitor and the handler.
 */
package com.solvozo.base.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.text.ParseException;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class UISpinner extends UIComponent {

	/**
	 * Shared by the current model and every component of the current editor tree.
	 */
	private UserInteractionMonitor monitor;
	private PendingEventHandler pendingHandler;

	@Override
	protected Object createBasicObject(Object[] initialState) {
		return new BasicSpinner();
	}

	public BasicSpinner getBasicSpinner() {
		return (BasicSpinner) getBasicObject();
	}

	@Override
	protected void preInitializeState() {
		super.preInitializeState();
		monitor = new UserInteractionMonitor();
		pendingHandler = createPendingEventHandler();
	}

	/**
	 * Overridable hook for a different handler; preInitializeState calls it once per spinner.
	 */
	protected PendingEventHandler createPendingEventHandler() {
		return new PendingEventHandler();
	}

	public void setModel(UIAbstractSpinnerModel model) {
		SpinnerModel oldModel = getBasicSpinner().getModel();
		// The lookup yields null when the current Swing model has no registered wrapper; in that
		// case nothing is detached.
		UIAbstractSpinnerModel oldUIModel = (UIAbstractSpinnerModel) getSession().getRegistry().findByBasicObject(oldModel);
		if (oldUIModel != null) {
			oldUIModel.detachInteractionMonitor(monitor);
		}
		getBasicSpinner().setModel(model.getBasicAbstractSpinnerModel());
		model.attachInteractionMonitor(monitor);
	}

	public void setEditor(UIDefaultEditor editor) {
		// The whole tree is walked before and after the editor swap, because setEditor replaces
		// the editor subtree. Unhooking the old components first stops them from still feeding the
		// monitor and the handler.
		visitComponentTree(getBasicSpinner(), new ComponentVisitor() {
			@Override
			public void visit(Component c) {
				monitor.removeMonitoredComponent(c);
				if (c instanceof JTextComponent) {
					((JTextComponent) c).getDocument().removeDocumentListener(pendingHandler);
				}
			}
		});
		getBasicSpinner().setEditor(editor.getBasicDefaultEditor());
		visitComponentTree(getBasicSpinner(), new ComponentVisitor() {
			@Override
			public void visit(Component c) {
				monitor.addMonitoredComponent(c);
				if (c instanceof JTextComponent) {
					((JTextComponent) c).getDocument().addDocumentListener(pendingHandler);
				}
			}
		});
	}

	/**
	 * Depth-first and pre-order: the component itself is visited first, then each child
	 * recursively. Components that are not containers are leaves.
	 */
	private void visitComponentTree(Component component, ComponentVisitor visitor) {
		visitor.visit(component);
		if (component instanceof Container) {
			for (int i = 0; i < ((Container) component).getComponentCount(); i++) {
				visitComponentTree(((Container) component).getComponent(i), visitor);
			}
		}
	}

	private interface ComponentVisitor {
		void visit(Component component);
	}

	protected class PendingEventHandler implements DocumentListener, IPendingEventOwner {

		@Override
		public void changedUpdate(DocumentEvent e) {
			// Edits made during a flush, such as the text reset in flushPendingEvent, must not
			// queue the handler again.
			if (!getSession().isFlushingPendingEvent()) {
				getSession().addPendingEventOwner(this);
			}
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			if (!getSession().isFlushingPendingEvent()) {
				getSession().addPendingEventOwner(this);
			}
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			if (!getSession().isFlushingPendingEvent()) {
				getSession().addPendingEventOwner(this);
			}
		}

		@Override
		public void flushPendingEvent() {
			try {
				// Commits only when keyboard focus lies inside this spinner, since isAncestorOf is
				// false for a null or outside owner; otherwise the typed text stays pending.
				Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
				if (getBasicSpinner().isAncestorOf(focusOwner)) {
					getBasicSpinner().commitEdit();
				}
			} catch (ParseException pe) {
				// Edited value is invalid, spin value is unchanged
				if (getBasicSpinner().getEditor() instanceof JSpinner.DefaultEditor) {
					((JSpinner.DefaultEditor) getBasicSpinner().getEditor()).getTextField().setValue(getBasicSpinner().getValue());
					// Resetting the text field to the spinner's current value discards the invalid
					// input. The reset and the beep happen only for DefaultEditor-based editors.
					Toolkit.getDefaultToolkit().beep();
				}
			}
		}

	}

	public static class UIDefaultEditor extends UIComponent {

		@Override
		protected Object createBasicObject(Object[] initialState) {
			// initialState[0] must be the owning UISpinner, and the editor is built for its Swing
			// spinner.
			JSpinner spinner = ((UISpinner) initialState[0]).getBasicSpinner();
			return new BasicDefaultEditor(spinner);
		}

		public void setBackground(Color color) {
			getBasicComponent().setBackground(color);
			// The editor panel and its embedded text field are both colored, so the visible field
			// matches.
			getBasicDefaultEditor().getTextField().setBackground(color);
		}

		public void setForeground(Color color) {
			getBasicComponent().setForeground(color);
			getBasicDefaultEditor().getTextField().setForeground(color);
		}

		@Override
		public void setFont(Font font) {
			super.setFont(font);
			getBasicDefaultEditor().getTextField().setFont(font);
		}

		@Override
		public void setCursor(int cursorType) {
			super.setCursor(cursorType);
			getBasicDefaultEditor().getTextField().setCursor(Cursor.getPredefinedCursor(cursorType));
		}

		public JSpinner.DefaultEditor getBasicDefaultEditor() {
			return (JSpinner.DefaultEditor) getBasicObject();
		}

		public class BasicDefaultEditor extends JSpinner.DefaultEditor {

			private static final long serialVersionUID = 1L;

			public BasicDefaultEditor(JSpinner spinner) {
				super(spinner);
			}
		}
	}

	public static class UINumberEditor extends UIDefaultEditor {

		@Override
		protected Object createBasicObject(Object[] initialState) {
			JSpinner spinner = ((UISpinner) initialState[0]).getBasicSpinner();
			// A null pattern falls back to the NumberEditor default format; otherwise it is used
			// as a DecimalFormat pattern.
			String pattern = (String) initialState[1];
			if (pattern == null) {
				return new BasicNumberEditor(spinner);
			} else {
				return new BasicNumberEditor(spinner, pattern);
			}
		}

		public class BasicNumberEditor extends JSpinner.NumberEditor {

			private static final long serialVersionUID = 1L;

			public BasicNumberEditor(JSpinner spinner) {
				super(spinner);
			}

			public BasicNumberEditor(JSpinner spinner, String decimalFormatPattern) {
				super(spinner, decimalFormatPattern);
			}
		}

		public BasicNumberEditor getBasicNumberEditor() {
			return (BasicNumberEditor) getBasicObject();
		}
	}

	public static class UIDateEditor extends UIDefaultEditor {

		@Override
		protected Object createBasicObject(Object[] initialState) {
			JSpinner spinner = ((UISpinner) initialState[0]).getBasicSpinner();
			// A null pattern takes the DateEditor default format; otherwise it is used as a
			// SimpleDateFormat pattern.
			String pattern = (String) initialState[1];
			if (pattern == null) {
				return new BasicDateEditor(spinner);
			} else {
				return new BasicDateEditor(spinner, pattern);
			}
		}

		public BasicDateEditor getBasicDateEditor() {
			return (BasicDateEditor) getBasicObject();
		}

		public class BasicDateEditor extends JSpinner.DateEditor {

			private static final long serialVersionUID = 1L;

			public BasicDateEditor(JSpinner spinner) {
				super(spinner);
			}

			public BasicDateEditor(JSpinner spinner, String dateFormatPattern) {
				super(spinner, dateFormatPattern);
			}
		}
	}

	public static class UIListEditor extends UIDefaultEditor {

		@Override
		protected Object createBasicObject(Object[] initialState) {
			// Only initialState[0] is read; list editors take no pattern.
			JSpinner spinner = ((UISpinner) initialState[0]).getBasicSpinner();
			return new BasicListEditor(spinner);
		}

		public BasicListEditor getBasicListEditor() {
			return (BasicListEditor) getBasicObject();
		}

		public class BasicListEditor extends JSpinner.ListEditor {

			private static final long serialVersionUID = 1L;

			public BasicListEditor(JSpinner spinner) {
				super(spinner);
			}
		}
	}

	public class BasicSpinner extends JSpinner {
		private static final long serialVersionUID = 1L;
	}
}
