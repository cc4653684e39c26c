/*
 * Acts as the client-side ListModel for a list whose rows are held remotely. The adapter is its
 * own basic object, keeps a row count and a ListCache of fetched values, and returns null for rows
 * that are not cached. requestData asks the remote side for a row range, and the reply comes back
 * through setData, which fills the cache and fires CONTENTS_CHANGED. listChanged applies
 * structural changes to server listeners such as the cache first and to Swing listeners after.
 * Events are delivered in deferred mode.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.shared.UlcEventConstants;

import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class UIListModelAdapter extends UIProxy implements ListModel {

    /**
     * Swing ListDataListeners and IServerListModelListeners share this list, kept apart by their
     * class key.
     */
    private final EventListenerList listeners = new EventListenerList();
    private final ListCache rowCache = new ListCache();
    private int rowCount = 0;

    public UIListModelAdapter() {
        // The cache is registered as a server listener, so listChanged updates it before any Swing
        // listener reads rows.
        addServerListModelListener(rowCache);
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        // The adapter itself serves as the basic object.
        return this;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setData(int[] range, List<?> dataset) {
         // The range is inclusive and the dataset is indexed from 0. For example, range {10, 12}
         // stores dataset items 0, 1 and 2 at rows 10, 11 and 12, so the dataset needs at least
         // range[1] - range[0] + 1 items.
         for (int row = range[0], p = 0; row <= range[1]; row++, p++) {
            rowCache.setValueAt(dataset.get(p), row);
         }
        if (!UIComponent.skipChecks) {
            fireListChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, range[0], range[1]));
        }
    }

    public void listChanged(int newSize, int start, int end, int type) {
        ListDataEvent event = new ListDataEvent(this, type, start, end);
        if (!UIComponent.skipChecks) {
            // When the size changes on a CONTENTS_CHANGED event, server listeners first receive a
            // removal of every old row. For example, going from 50 rows to 20 sends
            // INTERVAL_REMOVED 0..49 and then the original event.
            if (rowCount != newSize) {
                if (event.getType() == ListDataEvent.CONTENTS_CHANGED) {
                    fireServerListChanged(new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, 0, rowCount - 1));
                }
                rowCount = newSize;
            }
            fireServerListChanged(event);
        }
        // Swing listeners are notified last, so they see the cache and row count already updated.
        fireListChanged(event);
    }

    public void requestData(int[] range) {
        // The range array is sent as the single argument of the remote call.
        invokeULC(lookupStrings[0], new Object[]{range});
    }

    /**
     * Notifies the registered list data listeners.
     * @param event describes the change in the list model
     */
    public void fireListChanged(ListDataEvent event) {
        for (ListDataListener listener : listeners.getListeners(ListDataListener.class)) {
            if (!UIComponent.skipChecks) {
                // Each event type is routed to the matching listener method, and an unknown type
                // raises IllegalArgumentException.
                switch (event.getType()) {
                case ListDataEvent.CONTENTS_CHANGED:
                    listener.contentsChanged(event);
                    if (!UIComponent.skipChecks) {
                        break;
                    }
                case ListDataEvent.INTERVAL_ADDED:
                    listener.intervalAdded(event);
                    if (!UIComponent.skipChecks) {
                        break;
                    }
                case ListDataEvent.INTERVAL_REMOVED:
                    listener.intervalRemoved(event);
                    if (!UIComponent.skipChecks) {
                        break;
                    }
                default:
                    throw new IllegalArgumentException(lookupStrings[2]);
                }
            }
        }
    }

    @Override
    protected int getDefaultEventDeliveryMode() {
        return UlcEventConstants.DEFERRED_MODE;
    }

    @Override
    public int getSize() {
        return rowCount;
    }

    @Override
    public Object getElementAt(int index) {
        // A row that is not cached yields null rather than starting a fetch, and callers can find
        // such rows with isValueUpToDate or getInvalidDescriptions.
        return UIComponent.skipChecks || rowCache.isValueAtValid(index) ? rowCache.getValueAt(index) : null;
    }

    @Override
    public void addListDataListener(ListDataListener listener) {
        AssertUtilities.assertNotNull(listener, lookupStrings[3]);
        listeners.add(ListDataListener.class, listener);
    }

    @Override
    public void removeListDataListener(ListDataListener listener) {
        AssertUtilities.assertNotNull(listener, lookupStrings[3]);
        listeners.remove(ListDataListener.class, listener);
    }

    public boolean isValueUpToDate(int index) {
        return rowCache.isValueAtValid(index);
    }

    /**
     * The cache's invalid rows within start..end come back as an int array, the same shape
     * requestData takes.
     */
    public int[] getInvalidDescriptions(int start, int end) {
        return rowCache.getInvalidRowRange(start, end);
    }

    public void addServerListModelListener(IServerListModelListener listener) {
        AssertUtilities.assertNotNull(listener, lookupStrings[1]);
        listeners.add(IServerListModelListener.class, listener);
    }

    public void removeServerListModelListener(IServerListModelListener listener) {
        AssertUtilities.assertNotNull(listener, lookupStrings[1]);
        listeners.remove(IServerListModelListener.class, listener);
    }

    private void fireServerListChanged(ListDataEvent event) {
        for (IServerListModelListener listener : listeners.getListeners(IServerListModelListener.class)) {
            listener.serverListChanged(event);
        }
    }

    /**
     * By use, index 0 is the remote method name for requestData, indexes 1 and 3 are the
     * null-listener messages, and index 2 is the message for an unknown event type.
     */
    private final static String[] lookupStrings;
    // XOR-decodes the string constants.
    static {
        int[] key = {31, 64, 24, 23, 34};
        String[] buffer = new String[4];
        for (int n = 0; n < buffer.length; n++) {
            char[] c = "".toCharArray();
            for (int i = 0; i < c.length; i++) {
                c[i] ^= key[i % 5];
            }
            buffer[n] = new String(c).intern();
        }
        lookupStrings = buffer;
    }
}
