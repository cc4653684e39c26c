package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ClassUtilities;
import com.solvozo.base.client.util.ChangedSupport;
import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IHasChangedSource;
import com.solvozo.base.shared.UlcEventConstants;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Client side table model that caches cell values received from the server.
 */
public class UITableModelAdapter extends UIProxy implements TableModel
                                                 , IDirtyDataOwner, IHasChangedSource {

    private final Set<CellPosition> dirtyCells;
    private final EventListenerList listeners = new EventListenerList();
    private final ChangedSupport changedSupport = new ChangedSupport();

    private  TableCache tableCache;

    private int rowCount, columnCount;
    private Class[] columnClasses;
    private String[] columnNames;

    private static String[] strings() {
 String[] strings = new String[6];
 int switcher = -1;
 String s = "";
 int fill = 0;
 while (true) {
  char[] cs = s.toCharArray();
  for(int i=0, n=cs.length; i<n; i++)
   cs[i] ^= (char)((i%5==0)?0x75:(i%5==1)?0xa:(i%5==2)?0x3e:(i%5==3)?0x4e:0x74);
  String v = new String(cs).intern();
  switch(switcher) {
  case 0:
   strings[fill] = v;
   fill = 2;
   s = "";
   switcher = 1;
   continue;
  case 1:
   strings[fill] = v;
   fill = 3;
   s = "";
   switcher = 2;
   continue;
  case 2:
   strings[fill] = v;
   fill = 4;
   s = "";
   switcher = 3;
   continue;
  case 3:
   strings[fill] = v;
   fill = 5;
   s = "";
   switcher = 4;
   continue;
  case 4:
   strings[fill] = v;
   return strings;
  default:
   strings[fill] = v;
   fill = 1;
   s = "";
   switcher = 0;
   continue;
  }
 }
 }

 private static final String[] strings = strings();

    /**
     * Default constructor
     */
    public UITableModelAdapter() {
        this.dirtyCells = new HashSet<CellPosition>();
    }

    /**
     * {@inheritDoc }
     */
    protected Object createBasicObject(Object[] arguments)
    {
        return this;
    }

    /**
     * @see com.solvozo.base.client.util.IHasChangedSource#addHasChangedListener(com.solvozo.base.client.util.IChangedListener)
     */
    public void addHasChangedListener(final IChangedListener listener) {
        changedSupport.addChangedListener(listener);
    }

    /**
     * @see com.solvozo.base.client.util.IHasChangedSource#removeHasChangedListener(com.solvozo.base.client.util.IChangedListener)
     */
    public void removeHasChangedListener(final IChangedListener listener) {
        changedSupport.removeChangedListener(listener);
    }

    /**
     * @see com.solvozo.base.client.util.IHasChangedSource#getHasChangedListeners()
     */
    public List<IChangedListener> getHasChangedListeners() {
        return changedSupport.getChangedListeners();
    }

    protected void fireHasChangedEvent() {
        changedSupport.fireChanged();
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        this.tableCache = new TableCache(strings[5]);
        this.addServerTableModelListener(tableCache);
    }

    /**
     * Sets row count
     * @param rowCount row count
     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * Sets column count
     * @param columnCount column count
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * Sets column names
     * @param columnNames new column names
     */
    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }

    /**
     * Sets column classes
     * @param columnClassNames column class names
     */
    public void setColumnClasses(String[] columnClassNames) {
        this.columnClasses = new Class[columnClassNames.length];
        for (int i = 0; i < columnClasses.length; ++i) {
            this.columnClasses[i] = ClassUtilities.forName(columnClassNames[i]);
        }
    }

    /**
     * Sets values and editable flags of cells
     * @param rowRange first and last row index of the cells
     * @param column array of column indices
     * @param data list of cell values
     * @param validCells list of editable flags of the corresponding cells
     */
    public void setData(int[] rowRange, int[] column, List<Object> data, List<Boolean> validCells) {
        int rowIndex = 0;
        for (int row = rowRange[0]; row <= rowRange[1]; ++row) {
            for (int col = 0; col < column.length; ++col) {
                CellValue cellValue = new CellValue(data.get(rowIndex), validCells.get(rowIndex++));
                tableCache.setValueAt(cellValue, row, column[col]);
            }
        }
        if (column.length == 1) {
            fireTableChanged(new TableModelEvent(this, rowRange[0], rowRange[1], column[0]));
            return;
        }
        fireTableChanged(new TableModelEvent(this, rowRange[0], rowRange[1]));
    }

    public void tableChanged(int firstRow, int lastRow, int column, int type, int rowCount, int columnCount) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        TableModelEvent event = new TableModelEvent(this, firstRow, lastRow, column, type);
        // server listeners (including the table cache) are notified before the table model listeners
        fireServerTableChanged(event);
        fireTableChanged(event);
    }

    /**
     * Requests data at specified rows and columns from server
     * @param rowRange first and last row index of the requested cells
     * @param column array of column indices
     */
    public void requestData(int[] rowRange, int[] column) {
        invokeULC(strings[4], new Object[] {rowRange, column});
    }

    @Override
    protected int getDefaultEventDeliveryMode()
    {
        return UlcEventConstants.DEFERRED_MODE;
    }

    /**
     * {@inheritDoc}
     */
    public int getRowCount() {
        return rowCount;
    }

    /**
     * {@inheritDoc}
     */
    public int getColumnCount() {
        return columnCount;
    }

    /**
     * {@inheritDoc}
     */
    public Object getValueAt(int row, int col) {
        return tableCache.isValueAtValid(row, col) ? ((CellValue)tableCache.getValueAt(row, col)).getValue(): null;
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public Class<?> getColumnClass(int col) {
        return columnClasses.length > 0 ? columnClasses[col] : Object.class;
    }

    public boolean isCellEditable(int row, int col) {
        return tableCache.isValueAtValid(row, col) ? ((CellValue)tableCache.getValueAt(row, col)).isEditable() : false;
    }

    public void setValueAt(Object value, int row, int col) {
        dirtyCells.add(new CellPosition(row, col));
        getSession().addDirtyDataOwner(this);
        CellValue cellValue = (CellValue) tableCache.getValueAt(row, col);
        cellValue = new CellValue(value, cellValue.isEditable());
        tableCache.setValueAt(cellValue, row, col);

        fireTableChanged(new TableModelEvent(this, row, row, col, TableModelEvent.UPDATE));
        fireHasChangedEvent();
        fireModelUpdateULC();
    }

    /**
     * Adds new table model listener
     * @param l new listener
     */
    public void addTableModelListener(TableModelListener l) {
        AssertUtilities.assertNotNull(l, strings[0]);
        listeners.add(TableModelListener.class, l);
    }

    /**
     * Removes existing table model listener
     * @param l listener to be removed
     */
     public void removeTableModelListener(TableModelListener l) {
        AssertUtilities.assertNotNull(l, strings[0]);
        listeners.remove(TableModelListener.class, l);
    }

    /**
     * Returns array of listeners listening to this object
     */
    public TableModelListener[] getTableModelListeners() {
        return listeners.getListeners(TableModelListener.class);
    }

    /**
     * Notifies listeners about table event
     */
    protected void fireTableChanged(TableModelEvent e) {
        AssertUtilities.assertNotNull(e, strings[2]);
        for (TableModelListener l : getTableModelListeners()) {
            l.tableChanged(e);
        }
    }

    // IDirtyDataOwner ========================================================
    public void flushDirtyData() {
        if (dirtyCells.isEmpty()) {
            return;
        }
        int[] rows = new int[dirtyCells.size()];
        int[] columns = new int[dirtyCells.size()];
        Object[] values = new Object[dirtyCells.size()];
        int i = 0;
        for (CellPosition cell : dirtyCells) {
            CellValue value = (CellValue) tableCache.getValueAt(cell.getRowIndex(), cell.getColumnIndex());
            rows[i] = cell.getRowIndex();
            columns[i] = cell.getColumnIndex();
            values[i] =  value.getValue();
            ++i;
        }

        invokeULC(strings[3], new Object[] {rows, columns, values});
        dirtyCells.clear();
    }

    /**
     * Checks the valid state of the specified cell
     * @param row row index
     * @param col column index
     * @return <code>true</code> if the cached cell value is valid, <code>false</code> otherwise
     */
    public boolean isValueUpToDate(int row, int col) {
        return tableCache.isValueAtValid(row, col);
    }

    /**
     * Detects successive rows with invalid column range
     * @param startRow first row to check
     * @param lastRow last row to check
     * @param invalidColumnRange range to check for invalidity
     * @return row indices with invalid range
     */
    public int[] getInvalidRowRange(int startRow, int lastRow, int[] invalidColumnRange) {
        return tableCache.getInvalidRowRange(startRow, lastRow, invalidColumnRange);
    }

    /**
     * Detects columns with invalid row range
     * @param firstColumn first column to check
     * @param lastColumn last column to check
     * @param invalidRowRange range to check for invalidity
     * @return column indices with invalid range
     */
    public int[] getInvalidColumns(int firstColumn, int lastColumn, int[] invalidRowRange) {
        return tableCache.getInvalidColumns(firstColumn, lastColumn, invalidRowRange);
    }

    /**
     * Add new listener to server table modification
     * @param l new listener
     */
    public void addServerTableModelListener(IServerTableModelListener l) {
        AssertUtilities.assertNotNull(l, strings[1]);
        listeners.add(IServerTableModelListener.class, l);
    }

    /**
     * Remove existing listener to server table modification
     * @param l listener to remove
     */
    public void removeServerTableModelListener(IServerTableModelListener l) {
        AssertUtilities.assertNotNull(l, strings[1]);
        listeners.remove(IServerTableModelListener.class, l);
    }

    /**
     * Returns listeners listening to server table modification events
     */
    public IServerTableModelListener[] getServerTableModelListeners() {
        return listeners.getListeners(IServerTableModelListener.class);
    }

    protected void fireServerTableChanged(TableModelEvent e) {
        AssertUtilities.assertNotNull(e, strings[2]);
        for (IServerTableModelListener l : getServerTableModelListeners()) {
            l.serverTableChanged(e);
        }
    }

    // inner classes ----------------------------------------------------------------------
    private static class CellValue {
        private final Object value;
        private final boolean editable;

        public CellValue(Object value, boolean editable) {
            this.value = value;
            this.editable = editable;

        }

        public Object getValue() {
            return value;
        }

        public boolean isEditable() {
            return editable;
        }

    }

    private static class CellPosition {
        private final int row, column;

        public CellPosition(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRowIndex() {
            return row;
        }

        public int getColumnIndex() {
            return column;
        }

        /* (non-Javadoc)
         * @see java.lang.Object#hashCode()
         */
        public int hashCode() {
            return row | (column << 24);
        }

        /* (non-Javadoc)
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object obj) {
            return obj instanceof CellPosition && ((CellPosition) obj).column == column
                    && ((CellPosition) obj).row == row;
        }

    }
}
