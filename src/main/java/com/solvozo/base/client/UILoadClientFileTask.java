/*
 * Loads one or more files chosen on the client, by path or through a file chooser, via the file
 * service. Both entry points check the service, open the files and hand them to uploadFile. That
 * method reads each file fully into memory through getFileContentAsByteArray, which enforces
 * maxFileSizeInBytes. The outcome is reported either as one success carrying content, path and
 * name arrays or as one failure with a code or exception.
 */
package com.solvozo.base.client;

import com.valnevo.common.FileUtilities;
import com.valnevo.common.IOUtilities;
import com.valnevo.common.ThrowableUtilities;
import com.solvozo.base.shared.FileChooserConfig;
import com.solvozo.base.shared.internal.IFileServiceConstants;

import java.io.IOException;
import java.io.InputStream;

public class UILoadClientFileTask extends UIClientFileTask {
	/**
	 * With Long.MAX_VALUE the length check in getFileContentAsByteArray can never trigger.
	 */
	private long maxFileSizeInBytes = Long.MAX_VALUE;

	public void setMaxFileSizeInBytes(long maxFileSizeInBytes) {
		this.maxFileSizeInBytes = maxFileSizeInBytes;
	}

	public long getMaxFileSizeInBytes() {
		return maxFileSizeInBytes;
	}

	public void loadClientFileByPath(final String filePath) {
		// Without an installed service the method returns without opening anything.
		if (!checkFileServiceInstalled()) {
			return;
		}
		try {
			FileContents file = getFileService().openFile(filePath);
			// A single file is wrapped in a one-element array so both entry points share
			// uploadFile.
			uploadFile(new FileContents[] { file });
		} catch (IOException e) {
			sendFailed(e);
		} catch (ServiceException e) {
			sendFailed(e);
		}
	}

	public void loadClientFileByFileChooser(FileChooserConfig config, UIComponent parent) {
		if (!checkFileServiceInstalled()) {
			return;
		}
		try {
			FileContents[] files = getFileService().openFiles(config, parent);
			uploadFile(files);
		} catch (IOException e) {
			sendFailed(e);
		} catch (ServiceException e) {
			sendFailed(e);
		}
	}

	protected void uploadFile(FileContents[] files) throws IOException {
		if (files == null) {
			// A null array, as from a dismissed chooser, is reported as cancelled with no message.
			sendFailed(IFileServiceConstants.SERVICE_CANCELLED, null);
			return;
		}
		String[] paths = new String[files.length];
		String[] fileNames = new String[files.length];
		byte[][] fileContents = new byte[files.length][];

		// Stops at the first null entry or read failure, so a partial success is never reported.
		for (int i = 0; i < files.length; i++) {
			if (files[i] == null) {
				sendFailed(IFileServiceConstants.SERVICE_FAILED, strings[3]);
				return;
			} else {
				paths[i] = files[i].getFilePath();
				fileNames[i] = files[i].getFileName();
				try {
					fileContents[i] = getFileContentAsByteArray(files[i]);
				} catch (ServiceException e) {
					// Both the size limit and a short read raise ServiceException, and both are
					// reported with the size-exceeded code.
					sendFailed(IFileServiceConstants.SERVICE_FILE_SIZE_EXCEEDED, ThrowableUtilities.getMessage(e));
					return;
				} catch (IOException e) {
					sendFailed(e);
					return;
				}
			}
		}
		// The arrays are parallel: index i holds content, path and name of the same file.
		sendSuccessful(new Object[] { fileContents, paths, fileNames });
	}

	/*
	 * If the file is larger than maxFileSizeInBytes or cannot be read completely, a ServiceException is thrown; if
	 * the content has no input stream, an IOException is thrown.
	 */
	protected byte[] getFileContentAsByteArray(final FileContents fileContents) throws IOException, ServiceException {
		if (fileContents.getFileLength() > maxFileSizeInBytes) {
			throw new ServiceException(String.format(strings[2], fileContents.getDisplayName(),
					FileUtilities.byteCountToDisplaySize(maxFileSizeInBytes)));
		}

		InputStream inputStream = fileContents.getInputStream();
		if (inputStream == null) {
			throw new IOException(String.format(strings[0], fileContents.getDisplayName()));
		}

		try {
			final byte[] bytes = new byte[(int) fileContents.getFileLength()];

			int offset = 0, numberOfReadBytes = 0;
			// read may return fewer bytes than asked, so it loops until full or until -1 marks end
			// of stream. For a 10-byte file, reads of 6 and 4 end with offset 10.
			while ((offset < bytes.length) && ((numberOfReadBytes = inputStream.read(bytes, offset, bytes.length - offset)) >= 0)) {
				offset += numberOfReadBytes;
			}

			// If the stream ends early, for example after 6 of 10 bytes, offset stays below the
			// length.
			if (offset < bytes.length) {
				throw new ServiceException(String.format(strings[1], fileContents.getDisplayName()));
			}
			return bytes;
		} finally {
			// Closes the stream on both the normal return and every exception after it was
			// obtained.
			IOUtilities.closeQuietly(inputStream);
		}
	}
	private static final String[] strings;

	static{
		String[] array = new String[4];
		String encoded = "";
		int lastKey = -1;

		// Fills slots 0 to 3 in order, XORing each character with a key chosen by its position
		// modulo 5. The loop exits after slot 3.
		decode: while(true){
			char[] data = encoded.toCharArray();
			int count = data.length;
			for (int i=0; i<count; i++) {
				char value = data[i];
				switch(i%5) {
				case 0:  value = (char)(value ^ 0x41); break;
				case 1:  value = (char)(value ^ 0x62); break;
				case 2:  value = (char)(value ^ 0x47); break;
				case 3:  value = (char)(value ^ 0x2b); break;
				default: value = (char)(value ^ 0x66); break;
				}
				data[i] = value;
			}
			String result = new String(data).intern();
			switch(lastKey){
			case 0: 
				array[1] = result;
				encoded = "";
				lastKey = 1;
				break;
			case 1:  
				array[2] = result;
				encoded = "";
				lastKey = 2;
				break;
			case 2: 
				array[3] = result;
				break decode;
			default: 
				array[0] = result;
				encoded = "";
				lastKey = 0;
				break;
			}
		}
		strings = array;
	}
}
