/*
 * Keeps the display order of table-tree columns and maps each one to its UI wrapper, on top of a
 * Swing column model. BasicTableTreeColumnModel wraps a DefaultTableColumnModel in
 * TableTreeColumnModelAdapter, which ties each Swing TableColumn to a TableTreeColumn and passes
 * Swing column-model events on as TableTreeColumnModelEvents. The outer class keeps a second map,
 * from TableTreeColumn to UITableTreeColumn, so getColumn(i) goes through both maps. Once
 * postInitializeState has registered a ColumnOrderHandler, each column move marks that handler as
 * dirty with the session, and its flushDirtyData reports the whole current order under
 * PROPERTY_NAME.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.tabletree.TableTreeColumn;
import com.solvozo.base.client.tabletree.TableTreeColumnModel;
import com.solvozo.base.client.tabletree.TableTreeColumnModelEvent;
import com.solvozo.base.client.tabletree.TableTreeColumnModelListener;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class UITableTreeColumnModel extends UIAbstractColumnModel {

    /**
     * Assertion messages: index 0 is used by addColumn and removeColumn for a null column, and
     * index 1 by findColumnIndex for a null model.
     */
    private static final String[] MESSAGES = {
            decode("", new int[] {9, 83, 57, 77, 20}),
            decode("", new int[] {9, 83, 57, 77, 20})
    };

    // property reported by ColumnOrderHandler when the column order changes
    private static final String PROPERTY_NAME = decode("", new int[] {106, 11, 37, 88, 91});

    // XOR-decodes a string literal with a repeating key
    private static String decode(String encoded, int[] key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Character i is XORed with key[i % key.length], so the key repeats along the text;
            // with a five-entry key, character 6 uses key[1].
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Each instance adapts its own new DefaultTableColumnModel, so no Swing model is shared
     * between two UI column models.
     */
    public class BasicTableTreeColumnModel extends TableTreeColumnModelAdapter {

        public BasicTableTreeColumnModel() {
            super(new DefaultTableColumnModel());
        }
    }

    /**
     * Of the listener callbacks, only columnMoved does anything; add, remove, margin and selection
     * changes do not mark the column order as dirty.
     */
    protected class ColumnOrderHandler implements TableTreeColumnModelListener, IDirtyDataOwner {

        /**
         * Reports the current column order as a list of UITableTreeColumns.
         */
        public void flushDirtyData() {
            // Builds the list in current display order through the outer getColumn. A column that
            // was never registered through addColumn shows up as a null entry, because the
            // uiColumns lookup finds nothing for it.
            int columnCount = getBasicTableTreeColumnModel().getColumnCount();
            List<UITableTreeColumn> columns = new ArrayList<UITableTreeColumn>(columnCount);
            for (int i = 0; i < columnCount; i++) {
                columns.add(getColumn(i));
            }
            updateStateULC(PROPERTY_NAME, columns);
        }

        public void columnAdded(TableTreeColumnModelEvent e) {
        }

        public void columnMoved(TableTreeColumnModelEvent e) {
            // Marks the column order as waiting to be reported, then passes the event's from and
            // to indexes to handleColumnMoved.
            getSession().addDirtyDataOwner(this);
            handleColumnMoved(e.getFrom(), e.getTo());
        }

        public void columnRemoved(TableTreeColumnModelEvent e) {
        }

        public void columnMarginChanged(ChangeEvent e) {
        }

        public void columnSelectionChanged(ListSelectionEvent e) {
        }

    }

    /**
     * Implements TableTreeColumnModel by delegating to a Swing TableColumnModel. tableColumnMap
     * makes a given TableColumn always yield the same TableTreeColumn object. listenerMap keeps
     * one Swing-side wrapper per listener, so that exact wrapper can be removed later.
     */
    public static class TableTreeColumnModelAdapter implements TableTreeColumnModel {

        /**
         * Index 0 is thrown when a column's TableColumn is added twice, and index 1 when the same
         * listener is added twice.
         */
        private static final String[] ERROR_MESSAGES = {
                decode("", new int[] {12, 80, 61, 62, 83}),
                decode("", new int[] {12, 80, 61, 62, 83})
        };

        private final TableColumnModel                           columnModel;
        /**
         * Filled by addColumn, also filled lazily by getColumn for columns placed straight into
         * the Swing model, and cleared by removeColumn.
         */
        private final Map<TableColumn, TableTreeColumn>          tableColumnMap;
        private final Map<TableTreeColumnModelListener, ColumnListenerAdapter> listenerMap;

        public TableTreeColumnModelAdapter(TableColumnModel columnModel) {
            this.columnModel = columnModel;
            this.tableColumnMap = new HashMap<TableColumn, TableTreeColumn>();
            this.listenerMap = new HashMap<TableTreeColumnModelListener, ColumnListenerAdapter>();
        }

        public TableColumnModel getTableColumnModel() {
            return this.columnModel;
        }

        public void addColumn(TableTreeColumn column) {
            // The check runs before either the map or the Swing model is changed, so a rejected
            // add leaves both as they were. A column that getColumn has already wrapped lazily
            // counts as present.
            if (tableColumnMap.containsKey(column.getTableColumn())) {
                throw new IllegalStateException(ERROR_MESSAGES[0]);
            }
            tableColumnMap.put(column.getTableColumn(), column);
            columnModel.addColumn(column.getTableColumn());
        }

        public void addColumnModelListener(TableTreeColumnModelListener listener) {
            if (listenerMap.containsKey(listener)) {
                throw new IllegalStateException(ERROR_MESSAGES[1]);
            }
            // The wrapper is stored before it is registered, so removeColumnModelListener can
            // later pass that same instance to the Swing model.
            listenerMap.put(listener, new ColumnListenerAdapter(listener));
            columnModel.addColumnModelListener(this.listenerMap.get(listener));
        }

        public TableTreeColumn getColumn(int columnIndex) {
            final TableColumn tableColumn = this.columnModel.getColumn(columnIndex);
            // Columns that reached the Swing model some other way are wrapped on first access. The
            // wrapper is cached, so repeated calls for the same column return one object.
            if (!this.tableColumnMap.containsKey(tableColumn)) {
                this.tableColumnMap.put(tableColumn, new TableTreeColumn(tableColumn));
            }
            return this.tableColumnMap.get(tableColumn);
        }

        public int getColumnCount() {
            return this.columnModel.getColumnCount();
        }

        public int getColumnIndex(Object columnId) {
            return this.columnModel.getColumnIndex(columnId);
        }

        public int getColumnIndexAtX(int xPosition) {
            return this.columnModel.getColumnIndexAtX(xPosition);
        }

        public int getColumnMargin() {
            return this.columnModel.getColumnMargin();
        }

        public Enumeration getColumns() {
            return this.columnModel.getColumns();
        }

        public boolean getColumnSelectionAllowed() {
            return this.columnModel.getColumnSelectionAllowed();
        }

        public int getSelectedColumnCount() {
            return this.columnModel.getSelectedColumnCount();
        }

        public int[] getSelectedColumns() {
            return this.columnModel.getSelectedColumns();
        }

        public ListSelectionModel getSelectionModel() {
            return this.columnModel.getSelectionModel();
        }

        public int getTotalColumnWidth() {
            return this.columnModel.getTotalColumnWidth();
        }

        public void moveColumn(int columnIndex, int newIndex) {
            this.columnModel.moveColumn(columnIndex, newIndex);
        }

        public void removeColumn(TableTreeColumn column) {
            // The Swing model is updated first, so its columnRemoved callbacks run before this map
            // entry is dropped.
            this.columnModel.removeColumn(column.getTableColumn());
            final TableColumn tableColumn = column.getTableColumn();
            this.tableColumnMap.remove(tableColumn);
        }

        public void removeColumnModelListener(TableTreeColumnModelListener listener) {
            // A listener that was never added is ignored here, unlike addColumnModelListener,
            // which throws on a duplicate.
            if (this.listenerMap.containsKey(listener)) {
                this.columnModel.removeColumnModelListener(listenerMap.get(listener));
                this.listenerMap.remove(listener);
            }
        }

        public void setColumnMargin(int newMargin) {
            this.columnModel.setColumnMargin(newMargin);
        }

        public void setColumnSelectionAllowed(boolean flag) {
            this.columnModel.setColumnSelectionAllowed(flag);
        }

        public void setSelectionModel(ListSelectionModel newModel) {
            this.columnModel.setSelectionModel(newModel);
        }

        /**
         * Rebuilds each Swing event with the adapter as its source and copies the from and to
         * indexes unchanged, so listeners see the TableTreeColumnModel rather than the Swing
         * model.
         */
        private class ColumnListenerAdapter implements TableColumnModelListener {

            private final TableTreeColumnModelListener listener;

            public ColumnListenerAdapter(TableTreeColumnModelListener listener) {
                this.listener = listener;
            }

            public void columnAdded(TableColumnModelEvent e) {
                listener.columnAdded(new TableTreeColumnModelEvent(TableTreeColumnModelAdapter.this, e.getFromIndex(), e.getToIndex()));
            }

            public void columnMarginChanged(ChangeEvent changeEvent) {
                listener.columnMarginChanged(new ChangeEvent(TableTreeColumnModelAdapter.this));
            }

            public void columnMoved(TableColumnModelEvent event) {
                listener.columnMoved(new TableTreeColumnModelEvent(TableTreeColumnModelAdapter.this, event.getFromIndex(), event.getToIndex()));
            }

            public void columnRemoved(TableColumnModelEvent event) {
                listener.columnRemoved(new TableTreeColumnModelEvent(TableTreeColumnModelAdapter.this, event.getFromIndex(), event.getToIndex()));
            }

            public void columnSelectionChanged(ListSelectionEvent e) {
                // Selection events are not rewrapped; their source stays whatever the Swing side
                // set.
                listener.columnSelectionChanged(e);
            }

        }
    }

    /**
     * Filled only by addColumn and emptied by removeColumn. getColumn returns null for any column
     * that is missing from it.
     */
    private Map<TableTreeColumn, UITableTreeColumn> uiColumns = new HashMap<TableTreeColumn, UITableTreeColumn>();

    protected Object createBasicObject(Object[] args)
    {
        return new BasicTableTreeColumnModel();
    }

    public BasicTableTreeColumnModel getBasicTableTreeColumnModel() {
        return (BasicTableTreeColumnModel) getBasicObject();
    }

    public void removeColumn(UITableTreeColumn column) {
        AssertUtilities.assertNotNull(column, MESSAGES[0]);
        getBasicTableTreeColumnModel().removeColumn(column.getTableTreeColumn());
        uiColumns.remove(column.getTableTreeColumn());
    }

    public void addColumn(UITableTreeColumn column) {
        AssertUtilities.assertNotNull(column, MESSAGES[0]);
        uiColumns.put(column.getTableTreeColumn(), column);
        getBasicTableTreeColumnModel().addColumn(column.getTableTreeColumn());
    }

    protected void postInitializeState() {
    	super.postInitializeState();
    	// Registered after base initialization, so column moves are tracked from this point on. A
    	// subclass can supply a different handler by overriding createColumnOrderHandler.
    	getBasicTableTreeColumnModel().addColumnModelListener(createColumnOrderHandler());
    }

    protected ColumnOrderHandler createColumnOrderHandler() {
        return new ColumnOrderHandler();
    }

    public int getColumnOid(final int i) {
        return getColumn(i).getId();
    }

    public UITableTreeColumn getColumn(final int i) {
        // Looks up in two steps: display index to TableTreeColumn through the adapter, then
        // TableTreeColumn to its UI wrapper through uiColumns.
        final TableTreeColumn column = getBasicTableTreeColumnModel().getColumn(i);
        return uiColumns.get(column);
    }

    public int getColumnCount() {
        return getBasicTableTreeColumnModel().getColumnCount();
    }

	static int findColumnIndex(UITableTreeColumnModel columnModel, int columnId) {
		// Scans in display order and returns the first index whose column id matches, or -1 if
		// none does. For ids [7, 3, 9], asking for 3 gives 1 and asking for 5 gives -1. The null
		// check runs only when assertions are enabled.
		assert columnModel != null : MESSAGES[1];
		
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			if (columnModel.getColumnOid(i) == columnId) {
				return i;
			}
		}
		return -1;
	}
}
