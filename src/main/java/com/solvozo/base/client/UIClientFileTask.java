/*
 * Base for client file tasks that send their result back through the proxy. Success and failure
 * are sent as remote calls using the stored delivery mode, and each is followed by marking the
 * proxy collectable. Subclasses call checkFileServiceInstalled before using the service, then one
 * of the send methods.
 */
package com.solvozo.base.client;

import com.valnevo.common.ThrowableUtilities;
import com.solvozo.base.shared.UlcEventConstants;
import com.solvozo.base.shared.internal.IFileServiceConstants;

public abstract class UIClientFileTask extends UIProxy {

	/**
	 * Starts with the proxy's default delivery mode; setFileTransferMode checks a new mode with
	 * UlcEventConstants before storing it.
	 */
	private int deliveryMode = getDefaultEventDeliveryMode();

	// [0]: missing file service message, [1]: failure callback name, [2]: success callback name
	private static final String[] STRINGS = { decode(""), decode(""), decode("") };

	// Reverses the XOR encoding of the stored string constants.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 9;
					break;
				case 1:
					mask = 18;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 58;
					break;
				default:
					mask = 23;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	protected UIClientFileTask() {
	}

	public void setFileTransferMode(int mode) {
		UlcEventConstants.checkEventDeliveryMode(mode); 
		deliveryMode = mode;
	}

	/**
	 * An exception becomes code SERVICE_FAILED, with the exception rendered as text by
	 * ThrowableUtilities.
	 */
	protected void sendFailed(Exception e) {
		sendFailed(IFileServiceConstants.SERVICE_FAILED, ThrowableUtilities.toString(e));
	}
	
	protected void sendFailed(int errorCode, String errorMessage) {
		// The failure arguments are the code boxed as an Integer followed by the message, which
		// may be null, as it is for a cancellation.
		invokeULC(deliveryMode, STRINGS[1], 
				new Object[] {
					Integer.valueOf(errorCode),
					errorMessage
				}
		);
		// The collectable mark is sent after the result call, so the result goes out first.
		sendMarkCollectableULC();
	}

	protected void sendSuccessful(Object[] arguments) {
		invokeULC(deliveryMode, STRINGS[2], arguments);
		sendMarkCollectableULC();
	}
	
	protected IFileService getFileService() {
		return ClientEnvironmentAdapter.getFileService();
	}
	
	protected boolean checkFileServiceInstalled() {
		if (getFileService() == null) {
			sendFailed(IFileServiceConstants.SERVICE_FAILED, STRINGS[0]);
			return false;
		}
		return true;
	}
}
