/*
 * Codes a Short as one writeShort value and reads it back with readShort, naming java.lang.Short
 * as its peer class; writing a null object fails on unboxing with a NullPointerException.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class ShortCoder implements IStreamCoder<Short> {

	private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return Short.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream oos, Short object) throws IOException {
        oos.writeShort(object);
    }

    @Override
    public Short readObject(IObjectInputStream ois) throws IOException {
        return ois.readShort();
    }
}
