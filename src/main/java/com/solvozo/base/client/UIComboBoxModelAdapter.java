package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.util.ChangedSupport;
import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IHasChangedSource;
import com.solvozo.base.shared.UlcEventConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class UIComboBoxModelAdapter extends UIProxy implements ComboBoxModel, IDirtyDataOwner, IHasChangedSource {
	private final EventListenerList listenerList;

	private final ChangedSupport changedSupport;

	private List<Object> data;

	private Object	selectedItem = null;

	private static final String[] STRINGS = { decode(""), decode(""), decode("") };

	/**
	 * Restores a string constant that is stored in encoded form.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 63;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 47;
					break;
				default:
					key = 62;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public UIComboBoxModelAdapter() {
		changedSupport = new ChangedSupport();
		listenerList = new EventListenerList();
		data = new ArrayList<Object>();
		selectedItem = null;
	}

	@Override
	protected Object createBasicObject(Object[] constructionData) {
		return this;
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

	public void fireChanged() {
		changedSupport.fireChanged();
	}

	/**
	 * Inserts the new elements and notifies the listeners that they have been added
	 * 
	 * @param startIndex
	 *            the starting index of the new elements
	 * @param endIndex
	 *            the ending index of the new elements
	 */
	public void intervalAdded(int startIndex, int endIndex, List interval) {
		
		for (int i=0;i<interval.size();i++) {
			data.add(startIndex + i, interval.get(i));
		}

		fireIntervalAdded(startIndex, endIndex);
	}

	/**
	 * Removes the elements and notifies the listeners that they have been removed
	 * 
	 * @param startIndex
	 *            the starting index of the elements to remove
	 * @param endIndex
	 *            the ending index of the elements to remove
	 */
	public void intervalRemoved(int startIndex, int endIndex) {
		data.subList(startIndex, endIndex + 1).clear();
		fireIntervalRemoved(startIndex, endIndex);
	}

	/**
	 * Replaces the elements between the two supplied indices and notifies the listeners
	 * 
	 * @param startIndex
	 *            the starting index of the elements that will be changed
	 * @param endIndex
	 *            the ending index of the elements that will be changed
	 */
	public void contentsChanged(int startIndex, int endIndex, List interval) {
		
		for (int i=0;i<interval.size();i++) {
			data.set(startIndex + i, interval.get(i));

		}

		fireContentsChanged(startIndex, endIndex);
	}

	/**
	 * Replaces all elements and notifies the listeners that all their elements have changed
	 */
	public void allChanged(List interval) {
		data.clear();
		for (int i=0;i<interval.size();i++) {
			data.add(interval.get(i));
		}

		fireContentsChanged(0, getSize() - 1);
	}

	public List getData() {
		return data;
	}

	public void setData(List data) {
		this.data = data;
	}

	@Override
	public void setSelectedItem(Object anItem) {
		if (selectedItem == anItem) {
			return;
		}
		selectedItem = anItem;
		if (!getSession().isHandlingRequest()) {
			getSession().addDirtyDataOwner(this);
			fireChanged();
			if (getEventDeliveryMode(STRINGS[2]) != UlcEventConstants.DEFERRED_MODE) {
				fireModelUpdateULC();
			}
		}
		fireContentsChanged(-1, -1);
	}

	@Override
	protected int getDefaultEventDeliveryMode() {
		return UlcEventConstants.DEFERRED_MODE;
	}

	@Override
	public Object getSelectedItem() {
		return selectedItem;
	}

	@Override
	public void flushDirtyData() {
		updateStateULC(STRINGS[0], getSelectedItem());
	}

	@Override
	public int getSize() {
		return data.size();
	}

	@Override
	public Object getElementAt(int index) {
		return data.get(index);
	}

	@Override
	public void addListDataListener(ListDataListener l) {
		AssertUtilities.assertNotNull(l, STRINGS[1]);
		listenerList.add(ListDataListener.class, l);
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
		AssertUtilities.assertNotNull(l, STRINGS[1]);
		listenerList.remove(ListDataListener.class, l);
	}
	
	/**
	 * Notifies all listeners that the contents of the specified range are
	 * changed.
	 *
	 * @param startIndex
	 *            the lower index in the range that has been changed
	 * @param endIndex
	 *            the upper index in the range that has been changed
	 */
	public void fireContentsChanged(int startIndex, int endIndex) {
		ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, startIndex, endIndex);
		ListDataListener[] listeners = getListDataListeners();
				for (int i =0;i<listeners.length;i++) {
					listeners[i].contentsChanged(e);
		}
	}
	
	/**
	 * Notifies all listeners that the specified range of elements have been
	 * added to the data model.
	 *
	 * @param startIndex
	 *            the lower index in the range that has been added
	 * @param endIndex
	 *            the upper index in the range that has been added
	 */
	public void fireIntervalAdded(int startIndex, int endIndex) {
		ListDataEvent e = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, startIndex, endIndex);
		ListDataListener[] listeners = getListDataListeners();
				for (int i =0;i<listeners.length;i++) {
					listeners[i].intervalAdded(e);
		}
	}

	/**
	 * Notifies all listeners that the specified range of elements have been
	 * removed from the data model.
	 *
	 * @param startIndex
	 *            the lower index in the range that has been removed
	 * @param endIndex
	 *            the upper index in the range that has been removed
	 */
	public void fireIntervalRemoved(int startIndex, int endIndex) {
		ListDataEvent e = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, startIndex, endIndex);
		ListDataListener[] listeners = getListDataListeners();
				for (int i =0;i<listeners.length;i++) {
					listeners[i].intervalRemoved(e);
		}
	}

	/**
	 * Returns an array of all the list data listeners registered on this
	 * model.
	 *
	 * @return all of this model's <code>ListDataListener</code>s or an empty
	 *         array if no list data listeners have been added
	 *
	 * @see #addListDataListener
	 * @see #removeListDataListener
	 */
	private ListDataListener[] getListDataListeners() {
		return listenerList.getListeners(ListDataListener.class);
	}

}
