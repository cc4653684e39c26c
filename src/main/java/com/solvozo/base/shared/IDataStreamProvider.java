package com.solvozo.base.shared;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Creates the data streams the wire format is written to and read from, on top of the carrier streams.
 */
public interface IDataStreamProvider {

    IDataInputStream getDataInputStream(InputStream in);

    IDataOutputStream getDataOutputStream(OutputStream out);
}
