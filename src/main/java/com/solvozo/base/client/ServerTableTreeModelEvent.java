/*
 * Carries one table-tree change notice: an int array naming the parent node (description), the
 * indices of the affected children under it, and a column, where ALL_COLUMNS (-1) marks every
 * column. The constructor sets the values and the getters only read them. toString joins both
 * index arrays with a separator from the static STRINGS table, which the static initializer fills
 * at class load, before any instance can format itself.
 */
package com.solvozo.base.client;

public class ServerTableTreeModelEvent {
	/**
	 * Sentinel column value meaning every column is affected; TableTreeCache checks it to choose
	 * between invalidating one value and all values of a node.
	 */
	public static final int ALL_COLUMNS = -1;
	private int[] description;
	private int[] childIndices;
	private int column;
	private static final String[] STRINGS;

	/**
	 * The arrays are stored as given, so later changes by the caller show through the getters;
	 * childIndices may be null, which toString tolerates, but description must not be.
	 */
	public ServerTableTreeModelEvent(int[] description, int[] childIndices, int column) {
		this.description = description;
		this.childIndices = childIndices;
		this.column = column;
	}

	public int[] getChildIndices() {
		return childIndices;
	}

	public int[] getDescription() {
		return description;
	}

	public int getColumn() {
		return column;
	}

	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// A separator is written only before the second and later elements, so a one-element array
		// prints just its number; the closing STRINGS[1] is written even when childIndices is
		// null.
		sb.append(STRINGS[2]);
		for (int i = 0; i < description.length; i++) {
			if (i > 0) {
				sb.append(STRINGS[0]);
			}
			sb.append(description[i]);
		}
		sb.append(STRINGS[1]);
		if (childIndices != null) {
			for (int i = 0; i < childIndices.length; i++) {
				if (i > 0) {
					sb.append(STRINGS[0]);
				}
				sb.append(childIndices[i]);
			}
		}
		// The column is printed as a raw number, so ALL_COLUMNS appears as -1.
		sb.append(STRINGS[3]).append(column);
		return sb.toString();
	}

	// Decodes the XOR-encoded string table.
	static {
		String[] strings = new String[] { "", "", "", "" };
		// Character i is combined with the key chosen by i % 5, so the five keys repeat along each
		// entry, and each result is interned.
		for (int n = 0; n < strings.length; n++) {
			char[] chars = strings[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 10;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 45;
					break;
				default:
					key = 8;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
		STRINGS = strings;
	}
}
