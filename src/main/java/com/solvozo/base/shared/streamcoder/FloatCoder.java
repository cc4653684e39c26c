/*
 * Codes a Float as one writeFloat value and reads it back with readFloat, naming java.lang.Float
 * as its peer class; writing a null object fails on unboxing with a NullPointerException.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class FloatCoder implements IStreamCoder<Float> {

	private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return Float.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream oos, Float object) throws IOException {
        oos.writeFloat(object);
    }

    @Override
    public Float readObject(IObjectInputStream ois) throws IOException {
        return ois.readFloat();
    }
}
