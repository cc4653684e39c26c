/*
 * Wraps an unexpected failure of a connector command into a ConnectorCommandException whose
 * message names the target URL. The static initializer decodes the message constants once at class
 * load, and the constructor builds its message through formatMessage.
 */
package com.solvozo.container.servlet.client;

import com.valnevo.common.AssertUtilities;

import java.net.URL;

/**
 * @exclude
 */
public class UnexpectedConnectorCommandException extends ConnectorCommandException {
	private static final long serialVersionUID = 1L;
	private static final String[] strings;
	static {
		String[] strings_decl = new String[3];
		strings_decl[0] = decode("");
		strings_decl[1] = decode("");
		strings_decl[2] = decode("");
		strings = strings_decl;
	}

	/**
	 * Decodes a string constant with a repeating five character key.
	 */
	private static String decode(String string) {
		char[] out = string.toCharArray();
		int len = out.length;

		// Each character is XORed with the key character picked by its index mod 5, so indexes 0
		// and 5 share a key.
		for(int i = 0; i < len; ++i) {
			char c = out[i];
			switch (i%5) {
				case 0:
					c ^= 0x48;
					break;

				case 1:
					c ^= 0x47;
					break;

				case 2:
					c ^= 0x68;
					break;

				case 3:
					c ^= 0x52;
					break;

				default:
					c ^= 0x62;
					break;

			}
			out[i] = c;
		}
		return new String(out).intern();
	}
	
	public UnexpectedConnectorCommandException(URL url, Exception cause) {
		super(formatMessage(url, cause), cause);
	}
	
	/**
	 * Static because it runs inside the super call, before the instance exists; it checks cause,
	 * then url, before formatting.
	 */
	private static String formatMessage(URL url, Exception cause) {
		AssertUtilities.assertNotNull(cause, strings[2]);
		AssertUtilities.assertNotNull(url, strings[0]);
		return String.format(strings[1], url);
	}
	
}
