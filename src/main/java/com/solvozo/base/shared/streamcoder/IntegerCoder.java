/*
 * Codes an Integer as a single writeInt value and reads it back with readInt, naming
 * java.lang.Integer as its peer class; a null object fails on unboxing with a
 * NullPointerException.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class IntegerCoder implements IStreamCoder<Integer> {

	private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return Integer.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream oos, Integer object) throws IOException {
        oos.writeInt(object);
    }

    @Override
    public Integer readObject(IObjectInputStream ois) throws IOException {
        return ois.readInt();
    }
}
