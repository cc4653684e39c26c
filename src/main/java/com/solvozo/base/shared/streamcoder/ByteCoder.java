/*
 * Codes Byte values through the stream's primitive byte methods, boxing the value read back into a
 * Byte.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class ByteCoder implements IStreamCoder<Byte> {

	private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return Byte.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream oos, Byte object) throws IOException {
        // A null Byte throws NullPointerException when unboxed here, before anything reaches the
        // stream.
        oos.writeByte(object);
    }

    @Override
    public Byte readObject(IObjectInputStream ois) throws IOException {
        return ois.readByte();
    }
}
