/*
 * Applies each property change event's new value, cast to a Dimension, as the preferred size of
 * one fixed component. Its name and assertion message come from two strings decoded in the static
 * initializer. Index 1 is the name and index 0 is the message.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.event.AbstractNamedPropertyChangeListener;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;

class PreferredSizeListener extends AbstractNamedPropertyChangeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Set once in the constructor, and it must not be null.
	 */
	private Component component;
	private static final String[] strings;

	static {
		String[] decoded = new String[2];
		decoded[0] = decode("");
		decoded[1] = decode("");
		strings = decoded;
	}

	// strings are stored XOR-encoded with a rolling five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			// Position 4 falls to the default branch and uses 63.
			switch (n % 5) {
			case 0:
				key = 7;
				break;
			case 1:
				key = 20;
				break;
			case 2:
				key = 118;
				break;
			case 3:
				key = 25;
				break;
			default:
				key = 63;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}

	PreferredSizeListener(Component component) {
		super(strings[1]);
		assert component != null : strings[0];
		this.component = component;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// A null new value passes the cast unchanged.
		component.setPreferredSize((Dimension) evt.getNewValue());
	}
}
