/*
 * Codes a FileFilterConfig as its extensions array then its description, both as generic objects,
 * and rebuilds it through the two-argument constructor.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.FileChooserConfig.FileFilterConfig;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class FileFilterConfigCoder implements IStreamCoder<FileFilterConfig>{

	private static final long serialVersionUID = 1L;

	@Override
	public String getPeerClassName() {
		return FileFilterConfig.class.getName();
	}

	@Override
	public void writeObject(IObjectOutputStream oos, FileFilterConfig configuration) throws IOException {
		oos.writeObject(configuration.getAllowedExtensions());
		oos.writeObject(configuration.getDescription());
	}

	@Override
	public FileFilterConfig readObject(IObjectInputStream ois) throws IOException {
		// Reads in the same order as writeObject, array first; the casts throw ClassCastException
		// if the stream holds other types at these positions.
		String[] allowedExtensions = (String[]) ois.readObject();
		String description = (String) ois.readObject();
		return new FileFilterConfig(allowedExtensions, description);
	}
}
