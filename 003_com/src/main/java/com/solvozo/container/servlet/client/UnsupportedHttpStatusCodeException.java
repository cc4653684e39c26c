package com.solvozo.container.servlet.client;

import java.net.URL;
import java.net.URLConnection;

/** Unsupported HTTP status code */
public class UnsupportedHttpStatusCodeException extends ConnectorCommandException {
	private static final long serialVersionUID = 1L;

	private final URL url;
	private final URLConnection connection;

	private final static String messageFormat = decode("");

	public UnsupportedHttpStatusCodeException(URL url, ResponseInfo responseInfo, URLConnection connection) {
		super(String.format(messageFormat, url, responseInfo), responseInfo);
		this.connection = connection;
		this.url = url;
	}


	public URLConnection getConnection() {
		return connection;
	}

	public URL getUrl() {
		return url;
	}

	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; ++i) {
			char c = cs[i];
			c = (char)(c ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 53 : 109) : 6) : 107) : 115));
			cs[i] = c;
		}
		return new String(cs).intern();
	}

}
