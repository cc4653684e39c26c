/*
 * Wraps a Swing DefaultListSelectionModel, forwarding every ListSelectionModel call to it while
 * listening to its events itself. Each settled selection change registers this object with the
 * session as a dirty data owner. Outside request handling it also fires a selection-changed event
 * for the affected index range. During a user interaction those ranges are merged and fired once
 * when the interaction ends. On flush, the whole selection is sent as [min, max] ranges. Enabling
 * targets are enabled whenever any index is selected, and changed listeners are notified before a
 * mutating call that would alter the selection.
 */
package com.solvozo.base.client;

import com.valnevo.common.IntRange;
import com.solvozo.base.client.util.ChangedSupport;
import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.client.util.IHasChangedSource;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UIListSelectionModel extends UIProxy implements IHasChangedSource, ListSelectionModel, IDirtyDataOwner,
		ListSelectionListener, IUserInteractionListener, IEnablingSource {
	/**
	 * Kept in sync with isEnabling after every settled selection change and whenever a target is
	 * added.
	 */
	private final List<IEnablingTarget> enablingTargets = new ArrayList<IEnablingTarget>();

	private DefaultListSelectionModel basicModel;

	/**
	 * Set only while userInteracting and a change arrived; pendingRange is non-null exactly while
	 * this is true.
	 */
	private boolean pendingChange;

	private boolean userInteracting;

	/**
	 * Union of all first/last index ranges received during the current interaction.
	 */
	private IntRange pendingRange;

	private final ChangedSupport changedSupport = new ChangedSupport();

	/**
	 * Three keys used by flushDirtyData and fireListSelectionChangedULC, filled once by the static
	 * block below.
	 */
	private static final String[] strings;

	static {
		String[] array = new String[3];
		String encoded = "";
		int lastKey = -1;

		// Each pass XORs every character with a key chosen by its position modulo 5, interns the
		// result and stores it in the next slot: 0, then 1, then 2, after which the loop exits.
		decode: while (true) {
			char[] data = encoded.toCharArray();
			int count = data.length;
			for (int i = 0; i < count; i++) {
				char value = data[i];
				switch (i % 5) {
				case 0:  value = (char) (value ^ 127); break;
				case 1:  value = (char) (value ^ 51); break;
				case 2:  value = (char) (value ^ 32); break;
				case 3:  value = (char) (value ^ 65); break;
				default: value = (char) (value ^ 112); break;
				}
				data[i] = value;
			}
			String result = new String(data).intern();
			switch (lastKey) {
			case 0:
				array[1] = result;
				encoded = "";
				lastKey = 1;
				break;
			case 1:
				array[2] = result;
				break decode;
			default:
				array[0] = result;
				encoded = "";
				lastKey = 0;
				break;
			}
		}
		strings = array;
	}

	@Override
	protected Object createBasicObject(Object[] objects) {
		// The proxy serves as its own basic object, while the selection state itself lives in
		// basicModel.
		return this;
	}

	public List<IEnablingTarget> getEnablingTargets() {
		return enablingTargets;
	}

	@Override
	public List<IChangedListener> getHasChangedListeners() {
		return changedSupport.getChangedListeners();
	}

	@Override
	protected void preInitializeState() {
		super.preInitializeState();
		// Must run before any forwarding method, since they all dereference basicModel.
		// Registering this as listener routes every change of the basic model into valueChanged.
		basicModel = createDefaultListSelectionModel();
		basicModel.addListSelectionListener(this);
	}

	protected DefaultListSelectionModel createDefaultListSelectionModel() {
		return new DefaultListSelectionModel();
	}

	@Override
	public void flushDirtyData() {
		// Sends the complete current selection rather than the incremental first/last ranges fired
		// from valueChanged.
		updateStateULC(strings[0], selectedRanges());
	}

	// Collects the selection as a list of contiguous [min, max] index ranges.
	private int[][] selectedRanges() {
		if (basicModel.isSelectionEmpty()) {
			// An empty selection yields a zero-length array, not null.
			return new int[0][];
		}
		final List<int[]> ranges = new ArrayList<int[]>();
		int currentMin = -1;
		// Scans from the lowest to the highest selected index. With 2, 3 and 5 selected, index 4
		// closes [2, 3], and [5, 5] is closed after the loop.
		for (int i = basicModel.getMinSelectionIndex(); i <= basicModel.getMaxSelectionIndex(); i++) {
			if (basicModel.isSelectedIndex(i)) {
				if (currentMin == -1) {
					currentMin = i;
				}
			} else {
				if (currentMin != -1) {
					ranges.add(new int[] { currentMin, i - 1 });
					currentMin = -1;
				}
			}
		}
		// A run reaching the max index is never closed inside the loop, so it is added here.
		if (currentMin != -1) {
			ranges.add(new int[] { currentMin, basicModel.getMaxSelectionIndex() });
		}
		return ranges.toArray(new int[0][0]);
	}

	@Override
	public void userInteractionStarted() {
		this.userInteracting = true;
	}

	@Override
	public void userInteractionEnded() {
		// Fires the merged range at most once per interaction and clears it so the next
		// interaction starts empty.
		if (pendingChange) {
			pendingChange = false;
			fireListSelectionChangedULC(pendingRange.getMin(), pendingRange.getMax());
			pendingRange = null;
		}
		this.userInteracting = false;
	}

	@Override
	public void addTarget(IEnablingTarget target) {
		enablingTargets.add(target);
		// A new target gets the current state at once instead of waiting for the next selection
		// change.
		target.setEnabled(isEnabling());
	}

	@Override
	public void removeTarget(IEnablingTarget target) {
		enablingTargets.remove(target);
	}

	@Override
	public boolean isEnabling() {
		return !basicModel.isSelectionEmpty();
	}

	@Override
	public void valueChanged(final ListSelectionEvent e) {
		// Only the final event of an adjusting sequence is handled.
		if (e.getValueIsAdjusting()) {
			return;
		}
		// Registered even while a request is being handled, when no event is fired below.
		getSession().addDirtyDataOwner(this);
		if (!getSession().isHandlingRequest()) {
			if (!userInteracting) {
				fireListSelectionChangedULC(e.getFirstIndex(), e.getLastIndex());
			} else if (!pendingChange) {
				pendingChange = true;
				pendingRange = new IntRange(e.getFirstIndex(), e.getLastIndex());
			} else {
				// Widens the pending range to cover both, so pending [3, 5] plus an event for [1,
				// 4] becomes [1, 5].
				int min = Math.min(e.getFirstIndex(), pendingRange.getMin());
				int max = Math.max(e.getLastIndex(), pendingRange.getMax());
				pendingRange = new IntRange(min, max);
			}
		}
		// Runs for every settled change, including those made during request handling.
		for (IEnablingTarget t : enablingTargets) {
			t.setEnabled(isEnabling());
		}
	}

	@Override
	public void setSelectionInterval(int index0, int index1) {
		// The changed notification goes out before the basic model is updated.
		notifyIfChanged(index0, index1, false);
		basicModel.setSelectionInterval(index0, index1);
	}

	@Override
	public void addSelectionInterval(int index0, int index1) {
		notifyIfChanged(index0, index1, false);
		basicModel.addSelectionInterval(index0, index1);
	}

	@Override
	public void removeSelectionInterval(int index0, int index1) {
		notifyIfChanged(index0, index1, true);
		basicModel.removeSelectionInterval(index0, index1);
	}

	@Override
	public int getMinSelectionIndex() {
		return basicModel.getMinSelectionIndex();
	}

	@Override
	public int getMaxSelectionIndex() {
		return basicModel.getMaxSelectionIndex();
	}

	@Override
	public boolean isSelectedIndex(int index) {
		return basicModel.isSelectedIndex(index);
	}

	@Override
	public int getAnchorSelectionIndex() {
		return basicModel.getAnchorSelectionIndex();
	}

	@Override
	public void setAnchorSelectionIndex(int index) {
		basicModel.setAnchorSelectionIndex(index);
	}

	@Override
	public int getLeadSelectionIndex() {
		return basicModel.getLeadSelectionIndex();
	}

	@Override
	public void setLeadSelectionIndex(int index) {
		basicModel.setLeadSelectionIndex(index);
	}

	@Override
	public void clearSelection() {
		basicModel.clearSelection();
	}

	@Override
	public boolean isSelectionEmpty() {
		return basicModel.isSelectionEmpty();
	}

	@Override
	public void insertIndexInterval(int index, int length, boolean before) {
		basicModel.insertIndexInterval(index, length, before);
	}

	@Override
	public void removeIndexInterval(int index0, int index1) {
		basicModel.removeIndexInterval(index0, index1);
	}

	@Override
	public void setValueIsAdjusting(boolean valueIsAdjusting) {
		basicModel.setValueIsAdjusting(valueIsAdjusting);
	}

	@Override
	public boolean getValueIsAdjusting() {
		return basicModel.getValueIsAdjusting();
	}

	@Override
	public void setSelectionMode(int selectionMode) {
		basicModel.setSelectionMode(selectionMode);
	}

	@Override
	public int getSelectionMode() {
		return basicModel.getSelectionMode();
	}

	@Override
	public void addListSelectionListener(ListSelectionListener listener) {
		// Listeners are attached to the basic model, so their events carry it as source, not this
		// wrapper.
		basicModel.addListSelectionListener(listener);
	}

	@Override
	public void removeListSelectionListener(ListSelectionListener listener) {
		basicModel.removeListSelectionListener(listener);
	}

	@Override
	public void addHasChangedListener(IChangedListener changedListener) {
		changedSupport.addChangedListener(changedListener);
	}

	@Override
	public void removeHasChangedListener(IChangedListener changedListener) {
		changedSupport.removeChangedListener(changedListener);
	}

	protected void fireListSelectionChangedULC(int firstIndex, int lastIndex) {
		// The first and last index travel as the event arguments.
		fireEventULC(strings[2], strings[1], new Object[] { firstIndex, lastIndex });
	}

	public DefaultListSelectionModel getBasicModel() {
		return basicModel;
	}

	private void notifyIfChanged(int index0, int index1, boolean removing) {
		if (!wouldChangeSelection(index0, index1, removing)) {
			return;
		}
		changedSupport.fireChanged();
	}

	/**
	 * Returns false only for a single-index call on a selection of exactly one index. With {4}
	 * selected, setting 4 or removing 7 reports no change, while removing 4 or setting 7 does.
	 */
	private boolean wouldChangeSelection(int index0, int index1, boolean removing) {
		int[][] selection = selectedRanges();
		// True for a call such as (4, 4); an index0 of -1 never counts.
		boolean setSelection = index0 != -1 && index0 == index1;
		boolean singleSelection = selection != null && selection.length == 1 && selection[0][0] == selection[0][1];
		// removing the only selected index changes the selection, setting or adding it again does not
		return !setSelection || !singleSelection || (index0 != selection[0][0]) != removing;
	}
}
