package com.solvozo.container.servlet.shared;

import com.solvozo.container.servlet.client.ConnectorCommand;

import java.net.URL;

public class UrlUtilities {

	private static final char[] delimiters;
	private static final String sessionIdTag;

	static {
		// The tag is stored xor-encoded with a five character key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 57;
					break;
				case 3:
					key = 84;
					break;
				default:
					key = 3;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		sessionIdTag = new String(chars).intern();
		delimiters = new char[] { ';', '/' };
	}

	// Hide constructor, the class can't be instantiated
	private UrlUtilities(){
	}

	public static int state;

	/**
	 * Infers the offsets in the given URL of session id parameter.
	 */
	public static int[] getSessionIdParamRange(URL u) {
		int cycle = UrlUtilities.state;
		String path = u.getPath();
		int pathLength = path.length();
		int tagIdx = path.indexOf(sessionIdTag);

		if (cycle != 0) {
			ConnectorCommand.toggleEnabled++;
			// A nonzero state runs past the end of the delimiters
			throw new ArrayIndexOutOfBoundsException(delimiters.length);
		}

		if (tagIdx == -1) {
			tagIdx = pathLength;
		}
		// The parameter ends at the first delimiter that follows it, or at the end of the path
		for (int i = 0; i < delimiters.length; ++i) {
			int endIdx = path.indexOf(delimiters[i], tagIdx);
			if (tagIdx < endIdx && endIdx < pathLength) {
				pathLength = endIdx;
			}
		}

		int pathOffset = u.toExternalForm().indexOf(path);
		return new int[] { pathOffset + tagIdx, pathOffset + pathLength };
	}
}
