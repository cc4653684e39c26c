package com.solvozo.base.shared;

import com.solvozo.base.shared.internal.UlcDataInputStream;
import com.solvozo.base.shared.internal.UlcDataOutputStream;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides the data streams of the wire format: {@link UlcDataInputStream} and {@link UlcDataOutputStream}.
 */
public class DefaultDataStreamProvider implements IDataStreamProvider {

    @Override
    public IDataInputStream getDataInputStream(InputStream in) {
        return new UlcDataInputStream(in);
    }

    @Override
    public IDataOutputStream getDataOutputStream(OutputStream out) {
        return new UlcDataOutputStream(out);
    }
}
