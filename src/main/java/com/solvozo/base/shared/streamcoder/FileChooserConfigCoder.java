/*
 * Codes a FileChooserConfig as a fixed run of fields: generic objects for the filter array and
 * texts, a primitive char for the mnemonic, and booleans and ints for flags and modes. readObject
 * builds a new config and reads the fields back in exactly the order writeObject wrote them,
 * passing each to its setter. Changing the order or set of fields in one method without the other
 * misreads every later field.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.FileChooserConfig;
import com.solvozo.base.shared.FileChooserConfig.FileFilterConfig;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class FileChooserConfigCoder implements IStreamCoder<FileChooserConfig> {

	private static final long serialVersionUID = 1L;

	@Override
	public String getPeerClassName() {
		return FileChooserConfig.class.getName();
	}

	@Override
	public void writeObject(IObjectOutputStream oos, FileChooserConfig configuration) throws IOException {
		// The whole filter array goes out as one object; readObject casts it back to
		// FileFilterConfig[] and re-adds each element.
		oos.writeObject(configuration.getFileFilterConfigs());
		oos.writeObject(configuration.getSelectedFile());
		oos.writeObject(configuration.getCurrentDirectory());
		oos.writeObject(configuration.getDialogTitle());

		oos.writeObject(configuration.getApproveButtonToolTipText());
		oos.writeChar(configuration.getApproveButtonMnemonic());
		oos.writeObject(configuration.getApproveButtonText());
		
		oos.writeBoolean(configuration.isFileHidingEnabled());

		oos.writeInt(configuration.getFileSelectionMode());
		oos.writeInt(configuration.getDialogType());

		oos.writeBoolean(configuration.isAcceptAllFileFilterUsed());
		oos.writeBoolean(configuration.isMultiSelectionEnabled());
		oos.writeBoolean(configuration.getControlButtonsAreShown());

		oos.writeBoolean(configuration.isConfirmBeforeOverwrite());
		oos.writeObject(configuration.getConfirmBeforeOverwriteDialogTitle());
		oos.writeObject(configuration.getConfirmBeforeOverwriteMessageFormat());
	}

	@Override
	public FileChooserConfig readObject(IObjectInputStream ois) throws IOException {
		FileChooserConfig configuration = new FileChooserConfig();

		FileFilterConfig[] fileFilterConfigs = (FileFilterConfig[]) ois.readObject();
		// Filters are added in array order; the loop needs a non-null array from the stream.
		for (FileFilterConfig fileFilterConfig : fileFilterConfigs) {
			configuration.addFileFilterConfig(fileFilterConfig);
		}

		configuration.setSelectedFile(readString(ois));
		configuration.setCurrentDirectory(readString(ois));
		configuration.setDialogTitle(readString(ois));

		configuration.setApproveButtonToolTipText(readString(ois));
		// The mnemonic is a primitive char between two texts, matching writeChar in writeObject.
		configuration.setApproveButtonMnemonic(ois.readChar());
		configuration.setApproveButtonText(readString(ois));

		configuration.setFileHidingEnabled(ois.readBoolean());

		// Selection mode comes before dialog type in both methods; both are ints, so swapping one
		// pair would exchange the values without any error.
		configuration.setFileSelectionMode(ois.readInt());
		configuration.setDialogType(ois.readInt());

		configuration.setAcceptAllFileFilterUsed(ois.readBoolean());
		configuration.setMultiSelectionEnabled(ois.readBoolean());
		configuration.setControlButtonsAreShown(ois.readBoolean());
		
		configuration.setConfirmBeforeOverwrite(ois.readBoolean());
		configuration.setConfirmBeforeOverwriteDialogTitle(readString(ois));
		configuration.setConfirmBeforeOverwriteMessageFormat(readString(ois));

		return configuration;
	}

	private static String readString(IObjectInputStream ois) throws IOException {
		return (String) ois.readObject();
	}
}
