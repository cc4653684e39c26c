/*
 * Reports an HTTP status that a connector command does not handle, keeping the URL and connection
 * for callers to read back. The static block decodes the message format once by XORing each
 * character with a key chosen by its index mod 5.
 */
package com.solvozo.container.servlet.client;

import java.net.URL;
import java.net.URLConnection;

/**
 * Thrown for HTTP status codes that are not handled by a {@link ConnectorCommand}.
 *
 */
public class UnsupportedHttpStatusCodeException extends ConnectorCommandException {

	private static final long serialVersionUID = 1L;
	private final URL url;
	private final URLConnection connection;
	private static final String strings;
	static {
		char[] chars = "".toCharArray();
		int count = chars.length;
		char[] out = chars;
		
		for(int i = 0; i < count; ++i) {
			char c = out[i];
			switch (i%5) {
				case 0:
					c ^= 0x16;
					break;
					
				case 1:
					c ^= 0x12;
					break;
					
				case 2:
					c ^= 0x1e;
					break;
					
				case 3:
					c ^= 0x46;
					break;
					
				default:
					c ^= 0x05;
					break;
					
			}
			out[i] = c;
		}
		strings = new String(out).intern();
	}
	
	public UnsupportedHttpStatusCodeException(URL url, final ResponseInfo response, final URLConnection connection) {
		// The format takes the URL and response, and the response also goes to the parent as its
		// second argument.
		super(String.format(strings, url, response), response);
		this.connection = connection;
		this.url = url;
	}

	public URLConnection getConnection() {
		return connection;
	}

	public URL getUrl() {
		return url;
	}
	
}
