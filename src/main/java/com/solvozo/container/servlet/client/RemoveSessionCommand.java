/*
 * Ends a session by sending the session id as the only request object and ignoring the response.
 * Before writing, it logs a fixed text followed by the id at fine level. ServletConnector.stop
 * builds it with the connector's current URL and session id.
 */
package com.solvozo.container.servlet.client;

import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.valnevo.common.logging.Logger;

import java.io.IOException;
import java.net.URL;

public class RemoveSessionCommand extends AbstractStopCommand {

	private static final String LOG_TEXT;

	// XOR-decoded text constant
	static {
		char[] chars = "".toCharArray();
		// Each character is XORed with one of five key values picked by its position modulo 5, so
		// the key repeats every five characters.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 83;
				break;
			case 1:
				key = 10;
				break;
			case 2:
				key = 8;
				break;
			case 3:
				key = 44;
				break;
			default:
				key = 23;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning makes LOG_TEXT the pooled instance of the resulting string.
		LOG_TEXT = new String(chars).intern();
	}

	private final static Logger logger = Logger.getLogger(RemoveSessionCommand.class);
	/**
	 * Set once in the constructor; the same id is logged and written to the request.
	 */
	private String sessionId;

	public RemoveSessionCommand(URL aUrl, AbstractRequestPropertyStore aRequestPropertyStore, IDataStreamProvider aDataStreamProvider, ICarrierStreamProvider aCarrierStreamProvider, CoderRegistry aCoderRegistry,
			String aSessionId, IConnectorCommandFailureStrategyProvider aConnectorCommandFailureStrategyProvider) {
		super(aUrl, aRequestPropertyStore, aDataStreamProvider, aCarrierStreamProvider, aCoderRegistry, aConnectorCommandFailureStrategyProvider);
		sessionId = aSessionId;
	}

	@Override
	protected void writeRequestContent(IObjectOutputStream stream) throws IOException {
		// The message is concatenated before fine is called, so the string is built even when fine
		// logging is off; a null id shows as the text null.
		logger.fine(LOG_TEXT + sessionId);
		stream.writeObject(sessionId);
	}

	@Override
	protected void handleResponseContent(IObjectInputStream stream) throws IOException {
		// no response required
	}
}
