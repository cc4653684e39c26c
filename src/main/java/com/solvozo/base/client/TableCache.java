/*
 * Keeps client-side cell values for a flat table in a RowCache and keeps that cache in step with
 * TableModelEvent notices from the server. Readers call isValueAtValid or the getInvalid* range
 * queries to find cells to fetch and store the results with setValueAt. serverTableChanged shifts
 * rows on insert and delete, invalidates cells on update, and logs each event at fine level with
 * the cache's name and a text form built by the static toString helpers.
 */
package com.solvozo.base.client;

import com.valnevo.common.logging.Logger;

import javax.swing.event.TableModelEvent;

public class TableCache implements IServerTableModelListener {
	private static final Logger LOG = Logger.getLogger(TableCache.class);
	private final String name;
	private final RowCache<Object> rows;
	private static final String[] STRINGS;

	public TableCache() {
		// The no-argument form takes its name from the STRINGS table.
		this(STRINGS[1]);
	}

	public TableCache(String name) {
		rows = new RowCache<Object>();
		this.name = name;
	}

	public Object getValueAt(int row, int column) {
		return rows.getValueAt(row, column);
	}

	public void setValueAt(Object value, int row, int column) {
		rows.setValueAt(value, row, column);
	}

	public boolean isValueAtValid(int row, int column) {
		return rows.isValueAtValid(row, column);
	}

	public int[] getInvalidRowRange(int firstRow, int lastRow, int[] columns) {
		return rows.getInvalidRowRange(firstRow, lastRow, columns);
	}

	public int[] getInvalidColumns(int firstRow, int lastRow, int[] columns) {
		return rows.getInvalidColumns(firstRow, lastRow, columns);
	}

	public void serverTableChanged(TableModelEvent e) {
		boolean skipChecks = UIComponent.skipChecks;
		int firstRow = e.getFirstRow();
		int lastRow = e.getLastRow();
		int column = e.getColumn();
		int type = e.getType();
		if (!skipChecks) {
			switch (type) {
			case TableModelEvent.INSERT:
				// Inserts and deletes shift the cached rows so that values stay with their rows;
				// firstRow..lastRow is the event's inclusive range.
				rows.insertRows(firstRow, lastRow);
				break;
			case TableModelEvent.DELETE:
				rows.removeRows(firstRow, lastRow);
				break;
			case TableModelEvent.UPDATE:
				// An all-column update on HEADER_ROW means the whole table changed, so everything
				// is dropped; on a row range, every column of those rows is invalidated.
				if (column == TableModelEvent.ALL_COLUMNS) {
					if (firstRow == TableModelEvent.HEADER_ROW) {
						clear();
					} else {
						rows.invalidate(firstRow, lastRow, RowCache.ALL_COLUMNS);
					}
					break;
				}
				// A one-column update on HEADER_ROW invalidates that column in every row, with
				// Integer.MAX_VALUE as an open upper bound; for example, column 2 is invalidated
				// for rows 0 through Integer.MAX_VALUE.
				if (firstRow == TableModelEvent.HEADER_ROW) {
					rows.invalidate(0, Integer.MAX_VALUE, column);
				} else {
					rows.invalidate(firstRow, lastRow, column);
				}
				break;
			default:
				break;
			}
		}
		if (skipChecks) {
			LOG.fine(String.format(STRINGS[0], getName(), toString(e)));
			return;
		}
		// Formatting is skipped when fine logging is off, because toString(e) builds several
		// strings per event.
		if (!LOG.isFineEnabled())
			return;
		LOG.fine(String.format(STRINGS[0], getName(), toString(e)));
	}

	/**
	 * typeToString throws IllegalArgumentException for any type other than UPDATE, INSERT and
	 * DELETE, so this method does too.
	 */
	public static String toString(TableModelEvent e) {
		return new StringBuilder().append(e.getClass().getSimpleName()).append(STRINGS[10])
				.append(typeToString(e.getType()))
				.append(STRINGS[7]).append(columnToString(e.getColumn())).append(STRINGS[9])
				.append(rowToString(e.getFirstRow())).append(STRINGS[8])
				.append(e.getLastRow()).append("").toString();
	}

	public String getName() {
		return name;
	}

	public void clear() {
		rows.clear();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + STRINGS[6] + getName() + "";
	}

	/**
	 * HEADER_ROW gets a named label from STRINGS; any other row prints as a plain number.
	 */
	private static String rowToString(int row) {
		boolean skipChecks = UIComponent.skipChecks;
		switch (row) {
		default:
			break;
		case TableModelEvent.HEADER_ROW:
			if (skipChecks)
				break;
			return STRINGS[12];
		}
		return String.valueOf(row);
	}

	/**
	 * ALL_COLUMNS gets a named label from STRINGS; any other column prints as a plain number.
	 */
	private static String columnToString(int column) {
		boolean skipChecks = UIComponent.skipChecks;
		switch (column) {
		default:
			break;
		case TableModelEvent.ALL_COLUMNS:
			if (skipChecks)
				break;
			return STRINGS[11];
		}
		return String.valueOf(column);
	}

	private static String typeToString(int type) {
		switch (type) {
		case TableModelEvent.UPDATE:
			return STRINGS[2];
		case TableModelEvent.INSERT:
			return STRINGS[5];
		case TableModelEvent.DELETE:
			return STRINGS[4];
		default:
			// The message includes the unknown type value.
			throw new IllegalArgumentException(String.format(STRINGS[3], type));
		}
	}

	// Decodes the XOR-encoded string table.
	static {
		String[] strings = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		for (int n = 0; n < strings.length; n++) {
			char[] chars = strings[n].toCharArray();
			// Character i is combined with a key picked by i % 5, so the five keys repeat along
			// each entry.
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 107;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
		STRINGS = strings;
	}
}
