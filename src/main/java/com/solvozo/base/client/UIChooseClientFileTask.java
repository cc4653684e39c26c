/*
 * Lets the user pick files through the client file service and sends one outcome back. A null
 * result from the service is reported as a cancellation, and a null entry or a ServiceException as
 * a failure. Otherwise the outcome is a success carrying two parallel arrays of file paths and
 * file names. The installed-service check runs first, and if no service is present it reports a
 * failure and the method returns.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.FileChooserConfig;
import com.solvozo.base.shared.internal.IFileServiceConstants;

public class UIChooseClientFileTask extends UIClientFileTask {

	/**
	 * Fetched once when the task is created, while checkFileServiceInstalled asks the adapter
	 * again on each call.
	 */
	private final IFileService fileService = ClientEnvironmentAdapter.getFileService();

	private static final String MISSING_CONTENTS_MESSAGE = decode("");

	// Reverses the XOR encoding of the stored string constant.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 92;
					break;
				case 1:
					mask = 63;
					break;
				case 2:
					mask = 104;
					break;
				case 3:
					mask = 91;
					break;
				default:
					mask = 89;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	public void chooseClientFile(FileChooserConfig config, UIComponent anchor) {
		if (!checkFileServiceInstalled()) {
			return;
		}
		try {
			FileContents[] fileContents = fileService.chooseFiles(config, anchor);
			if (fileContents == null) {
				sendFailed(IFileServiceConstants.SERVICE_CANCELLED, null);
				return;
			}
			// Index i of both arrays describes the same file; a single null entry stops the loop
			// and sends a failure, so no partial selection is ever reported.
			String[] filePaths = new String[fileContents.length];
			String[] fileNames = new String[fileContents.length];
			for (int i = 0; i < fileContents.length; i++) {
				if (fileContents[i] == null) {
					sendFailed(IFileServiceConstants.SERVICE_FAILED, MISSING_CONTENTS_MESSAGE);
					return;
				}
				filePaths[i] = fileContents[i].getFilePath();
				fileNames[i] = fileContents[i].getFileName();
			}
			sendSuccessful(new Object[] { filePaths, fileNames });
		} catch (ServiceException e) {
			sendFailed(e);
		}
	}
	
}
