/*
 * Wraps an AWT or Swing container as a UI proxy. Child UI components are added and removed through
 * their basic components, and the constraints each one was added with are kept in a map so they
 * can be reused later, for example when a component is wrapped in a JLayer. Constraints that
 * arrive as Anything are converted to Java objects first, and a null or isNull Anything becomes
 * null. Every public add, remove or constraint change ends with redrawPanel so the layout is
 * recomputed.
 */
package com.solvozo.base.client;

import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.shared.internal.Anything;

import java.awt.Component;
import java.awt.Container;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

public abstract class UIContainer extends UIComponent {
	private static final String WARNING_MESSAGE = decode("");

	private static final Logger logger = Logger.getLogger(UIContainer.class);

	/**
	 * Weak keys let an entry drop once its UI component is no longer strongly referenced
	 * elsewhere; removeComponent also deletes the entry explicitly.
	 */
	private final Map<UIComponent, Object> constraintsByComponent = new WeakHashMap<UIComponent, Object>();

	/**
	 * Restores a string constant that is stored in encoded form.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys chosen by its position modulo 5, and the
		// result is interned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 67;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 48;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public final void addChildComponent(UIComponent component, Object constraints, int index) {

		// Constraints that are not Anything, including null, are passed on unchanged.
		if (!(constraints instanceof Anything)) {
			addComponent(component, constraints, index);
		} else {
			addComponent(component, convertConstraintsIfNeeded((Anything) constraints), index);
		}

		redrawPanel();
	}

	public final void removeChildComponent(UIComponent component) {
		removeComponent(component);
		redrawPanel();
	}

	protected Map<UIComponent, Object> getConstraintsByComponent() {
		return constraintsByComponent;
	}

	/**
	 * Stores the constraints of the component and applies them to its basic component.
	 *
	 * @param component The component to set the constraints on
	 * @param constraints The constraints
	 */
	public final void addChildConstraints(UIComponent component, Object constraints) {

		Object convertedConstraints = constraints;
		if (constraints instanceof Anything) {
			convertedConstraints = convertConstraintsIfNeeded((Anything) constraints);
		}

		getConstraintsByComponent().put(component, convertedConstraints);

		// setConstraints throws UnsupportedOperationException unless a subclass overrides it, and
		// the map has already been updated by the time it is called.
		setConstraints(component.getBasicComponentForContainer(), convertedConstraints);

		redrawPanel();
	}

	protected void addComponent(UIComponent component, Object constraints, int index) {
		// Recording the constraints here lets decorateAndReplaceBasicComponent reinsert a wrapped
		// component with the same layout constraints.
		getConstraintsByComponent().put(component, constraints);
		getBasicContainer().add(component.getBasicComponentForContainer(), constraints, index);
	}

	protected void removeComponent(UIComponent component) {
		getBasicContainer().remove(component.getBasicComponentForContainer());
		getConstraintsByComponent().remove(component);
	}

	protected void decorateAndReplaceBasicComponent(UIComponent component, JLayer<JComponent> basicPanel) {

		Object constraints = null;

		Component basicComponent = component.getBasicComponent();

		// Only a JComponent can be a JLayer view; any other component is logged with its class and
		// left where it is.
		if (basicComponent instanceof JComponent) {
			constraints = getConstraintsByComponent().get(component);
		} else {
			logger.log(Level.WARNING, WARNING_MESSAGE, new Object[]{basicComponent.getClass()});
			return;
		}

		// The index and parent are read before setView, because making the component the layer's
		// view reparents it away from its current container.
		int index = getIndexInParent(basicComponent);

		Container parent = basicComponent.getParent();

		basicPanel.setView((JComponent) basicComponent);
		basicPanel.setVisible(basicComponent.isVisible());

		// The layer takes the component's old slot. With three children and the component at index
		// 1, the layer is inserted at index 1 under the stored constraints.
		parent.add(basicPanel, constraints, index);
	}

	protected int getIndexInParent(Component component) {
		Container parent = component.getParent();

		for (int i = 0; i < parent.getComponentCount(); i++) {
			if (component == parent.getComponent(i)) {
				return i;
			}
		}
		// A component not found among its parent's children maps to the end position, for example
		// 3 for a parent with three children.
		return parent.getComponentCount();
	}

	protected void setConstraints(Component component, Object applyConstraints) {
		throw new UnsupportedOperationException();
	}

	public Container getBasicContainer() {
	    return (Container) getBasicObject();
	}

	protected void redrawPanel() {
		JComponent jComponentContainer = null;

		Container container = getBasicContainer();

		if (container instanceof JComponent) {
			jComponentContainer = (JComponent) getBasicContainer();
		}
		if (jComponentContainer == null) {
			container = getBasicContainer();
			// A RootPaneContainer such as a frame is not a JComponent itself, so its root pane is
			// revalidated instead; any other container is left untouched.
			if (container instanceof RootPaneContainer) {
				jComponentContainer = ((RootPaneContainer)getBasicContainer()).getRootPane();
			}
		}
		if (jComponentContainer == null) {
			return;
		}
		jComponentContainer.revalidate();
		jComponentContainer.repaint();
	}

	@Deprecated
	protected Object convertConstraintsIfNeeded(Anything anything) {
		if (anything != null && !anything.isNull()) {
			return convertConstraints(anything);
		} else {
			return null;
		}
	}

	/**
	 * Converts an unwrapped Anything object to a Java object.
	 */
	@Deprecated
	protected Object convertConstraints(Anything anything) {
		return anything.toObject();
	}

	public class BasicPanel extends JPanel {
		private static final long serialVersionUID = 1L;
	}
}
