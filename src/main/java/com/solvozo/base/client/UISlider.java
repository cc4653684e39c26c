/*
 * Wraps a Swing slider and reports value changes both to the session as dirty data and to
 * has-changed listeners. While the user is interacting with the slider, stateChanged only marks
 * valueDirty, and userInteractionEnded reports the change once the interaction finishes. Setters
 * detach the change listener around the Swing call so that their own updates are not reported
 * back. Changes that arrive while the session handles a request are ignored. flushDirtyData sends
 * the slider's current value as the state named STATE_NAME.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.ChangedSupport;
import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IHasChangedSource;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UISlider extends UIComponent implements ChangeListener, IDirtyDataOwner, IHasChangedSource, IUserInteractionListener {

	/**
	 * Set when the value moves during an interaction, and cleared once userInteractionEnded has
	 * reported it.
	 */
	private boolean valueDirty = false;
	/**
	 * True between userInteractionStarted and userInteractionEnded; while it is set, stateChanged
	 * defers reporting.
	 */
	private boolean userInteracting = false;

	private final ChangedSupport changedSupport = new ChangedSupport();
	private static final String STATE_NAME;

	static {
		// Reverses the XOR scrambling applied to the state name.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 124;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 47;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		STATE_NAME = new String(chars).intern();
	}

	@Override
	public void flushDirtyData() {
		updateStateULC(STATE_NAME, getBasicSlider().getValue());
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		// Removing first keeps the listener from being registered twice if this runs again on the
		// same slider.
		getBasicSlider().removeChangeListener(this);
		getBasicSlider().addChangeListener(this);

		// Monitor user interaction with the slider.
		UserInteractionMonitor interactionMonitor = new UserInteractionMonitor();
		interactionMonitor.addMonitoredComponent(getBasicSlider());
		interactionMonitor.addUserInteractionListener(this);
	}

	/* @see com.solvozo.base.client.UIComponent#setEnabled(boolean) */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		getBasicSlider().repaint();
	}

	public void setValue(int value) {
		// Detaching around the change keeps this update from coming back through stateChanged as
		// if the user had made it.
		getBasicSlider().removeChangeListener(this);
		getBasicSlider().setValue(value);
		getBasicSlider().addChangeListener(this);
	}

	public void setMinimum(int minimum) {
		// Changing the minimum can push the current value into range and fire a change event;
		// detaching suppresses that, as in setValue.
		getBasicSlider().removeChangeListener(this);
		getBasicSlider().setMinimum(minimum);
		getBasicSlider().addChangeListener(this);
	}

	public void setMaximum(int maximum) {
		// Same suppression as setMinimum, since a lower maximum can move the value.
		getBasicSlider().removeChangeListener(this);
		getBasicSlider().setMaximum(maximum);
		getBasicSlider().addChangeListener(this);
	}

	public void setLabelTable(Map labelTable) {
		getBasicSlider().setLabelTable(createLabelDictionary(labelTable));
	}

	/**
	 * Each map value must be a UIComponent, and its basic component becomes the label for the same
	 * key in the Hashtable that JSlider expects.
	 */
	private Dictionary createLabelDictionary(Map labelTable) {
		Hashtable result = new Hashtable();
		for (Iterator it = labelTable.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			result.put(key, ((UIComponent) labelTable.get(key)).getBasicComponent());
		}
		return result;
	}

	@Override
	public void userInteractionStarted() {
		userInteracting = true;
	}

	@Override
	public void userInteractionEnded() {
		// Reports at most once per interaction, however many intermediate values the drag
		// produced.
		if (valueDirty) {
			valueDirty = false;
			getSession().addDirtyDataOwner(this);
			fireHasChanged();
			fireValueChangedULC();
		}
		userInteracting = false;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		// Changes that occur while the session is handling a request are not reported back.
		if (getSession().isHandlingRequest()) {
			return;
		}
		if (!userInteracting) {
			getSession().addDirtyDataOwner(this);
			fireHasChanged();
			fireValueChangedULC();
		} else {
			valueDirty = true;
		}
	}

	@Override
	public void addHasChangedListener(IChangedListener changedListener) {
		changedSupport.addChangedListener(changedListener);
	}

	@Override
	public void removeHasChangedListener(IChangedListener changedListener) {
		changedSupport.removeChangedListener(changedListener);
	}

	@Override
	public List<IChangedListener> getHasChangedListeners() {
		return changedSupport.getChangedListeners();
	}

	private void fireHasChanged() {
		changedSupport.fireChanged();
	}

	@Override
	protected Object createBasicObject(Object[] initialState) {
		return new BasicSlider();
	}

	public BasicSlider getBasicSlider() {
		return (BasicSlider) getBasicObject();
	}

	public class BasicSlider extends JSlider {
		private static final long serialVersionUID = 1L;
	}
}
