package com.solvozo.base.shared;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Creates the carrier streams that carry the data streams over the connection.
 */
public interface ICarrierStreamProvider {

    InputStream getCarrierInputStream(InputStream in) throws IOException;

    OutputStream getCarrierOutputStream(OutputStream out) throws IOException;
}
