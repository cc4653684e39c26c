/*
 * Supplies the proxy-side settings for the basic-authentication command it extends: the HTTP 407
 * response code, a header field name, a request property name, and the proxy host and port read
 * from JVM system properties. Each name comes from the static TEXTS table, which is built once
 * when the class loads and is shared by every instance.
 */
package com.solvozo.container.servlet.client;

import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;

import java.net.HttpURLConnection;
import java.net.URL;

public class ProxyAuthenticationCommand extends AbstractBasicAuthenticationCommand {

	/**
	 * Slots 0 and 1 hold the system-property keys for host and port, slot 2 the request property
	 * name, and slot 3 the header field name.
	 */
	private static final String[] TEXTS;

	// XOR-decoded text constants
	static {
		String[] texts = new String[4];
		{
			char[] chars = "".toCharArray();
			// Each character is XORed with a key picked by index % 5, so the five keys repeat
			// along the string; index 7, for example, uses the case 2 key.
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 5) {
				case 0:
					key = 25;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 126;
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
					key = 25;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 126;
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
					key = 25;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 126;
					break;
				}
				chars[index] = (char) (chars[index] ^ key);
			}
			texts[2] = new String(chars).intern();
		}
		{
			char[] chars = "".toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 5) {
				case 0:
					key = 25;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 126;
					break;
				}
				chars[index] = (char) (chars[index] ^ key);
			}
			texts[3] = new String(chars).intern();
		}
		TEXTS = texts;
	}

	public ProxyAuthenticationCommand(URL aUrl, AbstractRequestPropertyStore aRequestPropertyStore, IDataStreamProvider aDataStreamProvider, ICarrierStreamProvider aCarrierStreamProvider, CoderRegistry aCoderRegistry,
			IConnectorCommandFailureStrategyProvider connectorCommandFailureStrategyProvider) {
		// Passes every argument straight to the superclass; this class keeps no state of its own.
		super(aUrl, aRequestPropertyStore, aDataStreamProvider, aCarrierStreamProvider, aCoderRegistry, connectorCommandFailureStrategyProvider);
	}

	@Override
	protected String getAuthenticationRequestPropertyName() {
		return TEXTS[2];
	}

	@Override
	protected String getAuthenticationHeaderFieldName() {
		return TEXTS[3];
	}

	@Override
	protected int getAuthenticationResponseCode() {
		// 407 is the standard Proxy Authentication Required status.
		return HttpURLConnection.HTTP_PROXY_AUTH;
	}

	@Override
	protected int getAuthenticationPort() {
		// There is no default port: an unset or non-numeric property makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(System.getProperty(TEXTS[1]));
	}

	@Override
	protected String getAuthenticationHost() {
		// Returns null when the property is unset.
		return System.getProperty(TEXTS[0]);
	}

}
