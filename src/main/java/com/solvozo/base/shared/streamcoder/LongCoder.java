/*
 * Codes a Long as one writeLong value and reads it back with readLong, naming java.lang.Long as
 * its peer class; a null object fails on unboxing with a NullPointerException.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class LongCoder implements IStreamCoder<Long> {

	private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return Long.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream oos, Long object) throws IOException {
        oos.writeLong(object);
    }

    @Override
    public Long readObject(IObjectInputStream ois) throws IOException {
        return ois.readLong();
    }
}
