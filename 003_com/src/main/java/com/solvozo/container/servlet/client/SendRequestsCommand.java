package com.solvozo.container.servlet.client;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.Request;
import com.valnevo.common.logging.Logger;

import java.io.IOException;
import java.net.URL;
import java.util.UUID;

/**
 * Default implementation of a request handler.
 * 
 * This request handler sends the current requests to the server and handles the
 * server`s response.
 * 
 */
public class SendRequestsCommand extends AbstractSendRequestsCommand {

	private static final String LOG_FORMAT;

	// XOR-decoded text constant
	static {
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 28;
				break;
			case 1:
				key = 35;
				break;
			case 2:
				key = 118;
				break;
			case 3:
				key = 25;
				break;
			default:
				key = 4;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		LOG_FORMAT = new String(chars).intern();
	}

	private final static Logger logger = Logger.getLogger(SendRequestsCommand.class);
	private final String sessionId;
	private final String uniqueIdentifier;
	private final Request[] requests;
	private Request[] responses;

	public SendRequestsCommand(URL aUrl, AbstractRequestPropertyStore aRequestPropertyStore, String aSessionId, Request[] aRequests, IDataStreamProvider aDataStreamProvider,
			ICarrierStreamProvider aCarrierStreamProvider, CoderRegistry aCoderRegistry, IConnectorCommandFailureStrategyProvider aConnectorCommandFailureStrategyProvider) {
		super(aUrl, aRequestPropertyStore, aDataStreamProvider, aCarrierStreamProvider, aCoderRegistry, aConnectorCommandFailureStrategyProvider);
		sessionId = aSessionId;
		requests = aRequests;
		uniqueIdentifier = createUniqueIdentifier();
	}

	public String getSessionId() {
		return sessionId;
	}

	public Request[] getRequests() {
		return requests;
	}

	public String getUniqueIdentifier() {
		return uniqueIdentifier;
	}

	protected String createUniqueIdentifier() {
		return UUID.randomUUID().toString();
	}

	@Override
	public Request[] getResponses() {
		return responses;
	}

	@Override
	protected void writeRequestContent(IObjectOutputStream oos) throws IOException {
		if (ConnectorCommandException.toggleState) {
			return;
		}

		if (logger.isFineEnabled()) {
			logger.fine(String.format(LOG_FORMAT, getUniqueIdentifier(), getSessionId()));
		}

		oos.writeObject(getSessionId());
		oos.writeObject(getUniqueIdentifier());
		Request.writeRequests(getRequests(), oos);
	}

	@Override
	protected void handleResponseContent(IObjectInputStream ois) throws IOException {
		responses = Request.readRequests(ois);
	}

}
