/*
 * Turns a list selection model's state into an enabled flag for a set of targets: they are enabled
 * only while exactly one index is selected. setListSelectionModel registers this object as the
 * model's listener, so each selection change recomputes isEnabling and pushes it to every
 * registered target. addTarget gives a new target the current state at once. The model must be set
 * before addTarget or isEnabling is called, because isEnabling reads it with no null check.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UISingleListSelectionEnabler extends UIProxy implements IEnablingSource, ListSelectionListener {

	private UIListSelectionModel selectionModel;
	/**
	 * Created on demand by getTargets, so it stays null until the first addTarget; removeTarget
	 * and updateTargets treat null as having no targets.
	 */
	private List<IEnablingTarget> targets;
	private static final String[] MESSAGES;

	static {
		String[] encoded = { "", "" };
		MESSAGES = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			MESSAGES[index] = decode(encoded[index]);
		}
	}

	// Reverses the XOR scrambling applied to the assertion messages.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles through five values by character position, so index 6, for example,
			// takes the case 1 key.
			switch (i % 5) {
				case 0:
					key = 5;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 61;
					break;
				default:
					key = 58;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public void setListSelectionModel(UIListSelectionModel selectionModel) {
		AssertUtilities.assertNotNull(selectionModel, MESSAGES[1]);

		// Detaching from the previous model stops its later selection changes from driving these
		// targets.
		if (this.selectionModel != null) {
			this.selectionModel.removeListSelectionListener(this);
		}
		this.selectionModel = selectionModel;
		this.selectionModel.addListSelectionListener(this);
		// Brings the targets in line with the new model's selection right away, without waiting
		// for a selection event.
		updateTargets();
	}

	@Override
	public void addTarget(IEnablingTarget target) {
		AssertUtilities.assertNotNull(target, MESSAGES[0]);

		getTargets().add(target);
		target.setEnabled(isEnabling());
	}

	@Override
	public void removeTarget(IEnablingTarget target) {
		AssertUtilities.assertNotNull(target, MESSAGES[0]);

		if (targets == null) {
			return;
		}

		targets.remove(target);
	}

	@Override
	public boolean isEnabling() {
		// Only a single selected index passes: with indices 2 and 3 selected, min is 2 and max is
		// 3, so the result is false. An empty selection is also false.
		return (!selectionModel.isSelectionEmpty() && selectionModel.getMinSelectionIndex() == selectionModel.getMaxSelectionIndex());
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		updateTargets();
	}

	private void updateTargets() {
		boolean enabling = isEnabling();
		if (targets == null) {
			return;
		}
		for (Iterator<IEnablingTarget> it = targets.iterator(); it.hasNext();) {
			IEnablingTarget target = it.next();
			target.setEnabled(enabling);
		}
	}

	private List<IEnablingTarget> getTargets() {
		if (targets == null) {
			targets = new ArrayList<IEnablingTarget>();
		}
		return targets;
	}

}
