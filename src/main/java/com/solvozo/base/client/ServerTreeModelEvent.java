/*
 * Holds one tree change notice: the int array naming the parent node and the indices of the
 * children involved, both final and returned by reference. toString lists the description and
 * then, only when childIndices is non-null, a labelled second list, using separator and label
 * strings from the STRINGS table that the static initializer builds at class load.
 */
package com.solvozo.base.client;

public class ServerTreeModelEvent {
	private final int[] description;
	private final int[] childIndices;
	private static final String[] STRINGS;

	public ServerTreeModelEvent(int[] description, int[] childIndices) {
		this.description = description;
		this.childIndices = childIndices;
	}

	public int[] getChildIndices() {
		return childIndices;
	}

	public int[] getDescription() {
		return description;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(STRINGS[1]);
		for (int i = 0; i < description.length; i++) {
			if (i > 0) {
				sb.append(STRINGS[0]);
			}
			sb.append(description[i]);
		}
		// A null childIndices drops the second section and its label; ServerTableTreeModelEvent
		// instead always writes its label.
		if (childIndices != null) {
			sb.append(STRINGS[2]);
			for (int i = 0; i < childIndices.length; i++) {
				if (i > 0) {
					sb.append(STRINGS[0]);
				}
				sb.append(childIndices[i]);
			}
			sb.append("");
		}
		return sb.toString();
	}

	// Decodes the XOR-encoded string table.
	static {
		String[] strings = new String[] { "", "", "" };
		for (int n = 0; n < strings.length; n++) {
			char[] chars = strings[n].toCharArray();
			// The key for character i repeats with period five, and each transformed entry is
			// interned.
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 43;
					break;
				case 1:
					key = 36;
					break;
				case 2:
					key = 64;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 96;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
		STRINGS = strings;
	}
}
