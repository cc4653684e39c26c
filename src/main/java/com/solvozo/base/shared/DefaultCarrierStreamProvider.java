/*
 * Returns each stream it is given as its own carrier stream, so the data streams sit directly on
 * the connection's streams with no wrapping.
 */
package com.solvozo.base.shared;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides the connection's streams themselves as carrier streams.
 */
public class DefaultCarrierStreamProvider implements ICarrierStreamProvider {

    @Override
    public InputStream getCarrierInputStream(InputStream in) {
        return in;
    }

    @Override
    public OutputStream getCarrierOutputStream(OutputStream out) {
        return out;
    }
}
