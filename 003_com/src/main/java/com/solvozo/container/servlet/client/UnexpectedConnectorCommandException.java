package com.solvozo.container.servlet.client;

import com.valnevo.common.AssertUtilities;

import java.net.URL;

public class UnexpectedConnectorCommandException extends ConnectorCommandException {

	private static final long serialVersionUID = 1L;

	private static final String[] strings = new String[] {
			decode(""),
			decode(""),
			decode("")
	};

	public UnexpectedConnectorCommandException(URL url, Exception e) {
		super(buildMessage(url, e), e);
	}

	private static String buildMessage(URL url, Exception t) {
		AssertUtilities.assertNotNull(t, strings[2]);
		AssertUtilities.assertNotNull(url, strings[0]);
		return String.format(strings[1], url);
	}

	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; ++i) {
			char c = cs[i];
			c = (char)(c ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 118 : 90) : 5) : 73) : 8));
			cs[i] = c;
		}
		return new String(cs).intern();
	}
}
