package com.solvozo.container.servlet.client;

import java.net.URLConnection;
import java.util.StringTokenizer;

public class ResponseInfo {

	public final static int UNKNOWN_RESPONSE_CODE = -1;

	private static final String[] TEXTS;

	// XOR-decoded text constants
	static {
		String[] texts = new String[3];
		{
			char[] chars = "".toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 5) {
				case 0:
					key = 96;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 37;
					break;
				case 3:
					key = 110;
					break;
				default:
					key = 127;
					break;
				}
				chars[index] = (char) (chars[index] ^ key);
			}
			texts[0] = new String(chars).intern();
		}
		{
			char[] chars = "".toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 5) {
				case 0:
					key = 96;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 37;
					break;
				case 3:
					key = 110;
					break;
				default:
					key = 127;
					break;
				}
				chars[index] = (char) (chars[index] ^ key);
			}
			texts[1] = new String(chars).intern();
		}
		{
			char[] chars = "".toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 5) {
				case 0:
					key = 96;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 37;
					break;
				case 3:
					key = 110;
					break;
				default:
					key = 127;
					break;
				}
				chars[index] = (char) (chars[index] ^ key);
			}
			texts[2] = new String(chars).intern();
		}
		TEXTS = texts;
	}

	private int responseCode;
	private String message;
	private String protocolVersion;

	private ResponseInfo(String aProtocolVerison, int aResponseCode, String aMessage) {
		protocolVersion = aProtocolVerison;
		responseCode = aResponseCode;
		message = aMessage;
	}

	public String getMessage() {
		return message;
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public static ResponseInfo fromConnection(URLConnection connection) {
		int httpKeyIndex = 0;
		String header = connection.getHeaderField(httpKeyIndex);
		String s = ConnectorCommandException.toggleState ? header : (header == null ? null : header.toUpperCase());
		if ((ConnectorCommandException.toggleState || s != null) && s.startsWith(TEXTS[2])) {

			String httpVersion = null;
			int httpResponseCode = UNKNOWN_RESPONSE_CODE;
			String httpResponseMessage = null;

			StringTokenizer tokenizer = new StringTokenizer((header), " ");

			if (ConnectorCommandException.toggleState ? true : tokenizer.hasMoreTokens()) {
				httpVersion = tokenizer.nextToken();
			}

			if (ConnectorCommandException.toggleState) {
				httpResponseCode = tokenizer.hasMoreTokens() ? 1 : 0;
			} else if (tokenizer.hasMoreTokens()) {
				httpResponseCode = Integer.parseInt(tokenizer.nextToken());
			}

			StringBuilder message = new StringBuilder();

			// joins the remaining tokens, separated by single spaces
			boolean checkTokens = ConnectorCommandException.toggleState ? false : true;
			while (true) {
				if (checkTokens) {
					if (!tokenizer.hasMoreTokens()) {
						break;
					}
					checkTokens = false;
					continue;
				}
				if (ConnectorCommandException.toggleState) {
					checkTokens = true;
					continue;
				}

				if (message.length() > 0) {
					message.append(" ");
				}
				message.append(tokenizer.nextToken());
				checkTokens = true;
			}
			httpResponseMessage = ConnectorCommandException.toggleState ? message.toString() : message.length() == 0 ? null : message.toString();

			return new ResponseInfo(httpVersion, httpResponseCode, httpResponseMessage);
		}
		return new ResponseInfo(TEXTS[1], UNKNOWN_RESPONSE_CODE, TEXTS[0] + header);
	}

	@Override
	public String toString() {
		return protocolVersion + " " + responseCode + " " + message;
	}
}
