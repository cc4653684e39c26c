package com.solvozo.base.client;

import com.valnevo.common.ArrayUtilities;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Store multiple values for each row of a row count model and support invalidation of values.
 *
 * @param <T> the value type
 */
public class RowCache<T> {

    static final int[] emptyIntArray = new int[0];

    private static final RowValues emptyRow = new RowValues();

    /**
     * Column id that specifies operations on all columns.
     */
    public final static int ALL_COLUMNS = -1;

    private Map<Integer, RowValues<T>> rows = new HashMap<Integer, RowValues<T>>();


    private RowValues<T> getRowValues(int row) {
        return (rows.containsKey(row)) ? rows.get(row) : getEmptyRow();
    }

    private RowValues<T> getEmptyRow() {
        return emptyRow;
    }

    /**
     * Get the value of the given cell.
     *
     * @param row the row
     * @param column the column
     * @return the cell value
     */
    public T getValueAt(int row, int column) {
        return getRowValues(row).getValue(column);
    }

    /**
     * Set the value of the given cell.
     *
     * @param value the value
     * @param row the row
     * @param column the column
     */
    public void setValueAt(T value, int row, int column) {
        RowValues rowValues = getRowValues(row);
        if (rowValues == emptyRow) {
            rowValues = new RowValues();
            rows.put(row, rowValues);
        }
        rowValues.setValue(value, column);
    }

    /**
     * Check whether the value of the given cell is valid.
     *
     * @param row the row
     * @param column the column
     * @return true if the value is valid
     * @see RowCache#invalidate(int, int, int)
     */
    public boolean isValueAtValid(int row, int column) {
        return getRowValues(row).isValid(column);
    }

    /**
     * Invalidate cell values in the row and column range. The method ignores rows that are not in the cache. To
     * invalidate all values of a row, pass {@link RowCache#ALL_COLUMNS} as column.
     *
     * @param fromRow the first row to invalidate
     * @param toRow the last row to invalidate
     * @param column the column to invalidate
     */
    public void invalidate(int fromRow, int toRow, int column) {
        if (toRow == Integer.MAX_VALUE) {
            for (RowValues r : rows.values()) {
                r.invalidate(column);
            }
        } else {
            for (int row = fromRow; row <= toRow; row++) {
                if (rows.containsKey(row)) {
                    rows.get(row).invalidate(column);
                }
            }
        }
    }

    /**
     * Get the range of rows with invalid cells for the given columns.
     *
     * @param firstRow the first row
     * @param lastRow the last row
     * @param columns the column ids
     * @return the resulting row range
     */
    public int[] getInvalidRowRange(int firstRow, int lastRow, final int[] columns) {
        final int[] range = new int[] {
            Integer.MAX_VALUE,
            Integer.MIN_VALUE
        };
        for (int row = firstRow; row <= lastRow; row++) {
            for (int i = 0; i < columns.length; i++) {
                if (!isValueAtValid(row, columns[i])) {
                    range[0] = Math.min(range[0], row);
                    range[1] = Math.max(range[1], row);
                    break;
                }
            }
        }
        return (range[0] == Integer.MAX_VALUE) ? emptyIntArray : range;
    }

    /**
     * Get the columns with invalid cells in the given row range.
     *
     * @param firstRow the first row
     * @param lastRow the last row
     * @param columns the column ids
     * @return the resulting column ids
     */
    public int[] getInvalidColumns(int firstRow, int lastRow, final int[] columns) {
        final List<Integer> invalidColumns = new ArrayList<Integer>();
        for (int i = 0; i < columns.length; i++) {
            for (int row = firstRow; row <= lastRow; row++) {
                if (!isValueAtValid(row, columns[i])) {
                    invalidColumns.add(columns[i]);
                    break;
                }
            }
        }
        return ArrayUtilities.toIntArray(invalidColumns);
    }

    /**
     * Insert the given row range into the cache and move cached rows below accordingly.
     *
     * @param firstRow the first row
     * @param lastRow the last row
     */
    public void insertRows(int firstRow, int lastRow) {
        final int count = (lastRow - firstRow + 1);
        final Map<Integer, RowValues<T>> oldRows = rows;
        rows = new HashMap<Integer, RowValues<T>>();
        for (Map.Entry<Integer, RowValues<T>> entry : oldRows.entrySet()) {
            Integer row = entry.getKey();
            RowValues<T> value = entry.getValue();
            if (row < firstRow) {
                rows.put(row, value);
            } else {
                rows.put(row + count, value);
            }
        }
    }

    /**
     * Remove the given row range from the cache and move cached rows below accordingly.
     *
     * @param firstRow the first row
     * @param lastRow the last row
     */
    public void removeRows(int firstRow, int lastRow) {
        int count = (lastRow - firstRow + 1);
        Map<Integer, RowValues<T>> oldRows = rows;
        rows = new HashMap<Integer, RowValues<T>>();
        for (Map.Entry<Integer, RowValues<T>> entry : oldRows.entrySet()) {
            Integer row = entry.getKey();
            if (row < firstRow) {
                rows.put(row, entry.getValue());
            } else if (row > lastRow) {
                rows.put(row - count, entry.getValue());
            }
        }
    }

    /**
     * Remove all cached values.
     */
    public void clear() {
        rows.clear();
    }

    private static class RowValues<T> {
        private final Map<Integer, T> values = new HashMap<Integer, T>();
        private final BitSet validFlags = new BitSet();

        RowValues() {
        }

        T getValue(int column) {
            return values.get(column);
        }

        boolean isValid(int column) {
            return validFlags.get(column);
        }

        void setValue(T value, int column) {
            values.put(column, value);
            validFlags.set(column);
        }

        void invalidate(int column) {
            if (column == ALL_COLUMNS) {
                validFlags.clear();
            } else {
                validFlags.clear(column);
            }
        }
    }
}
