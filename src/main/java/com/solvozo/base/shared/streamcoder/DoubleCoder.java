/*
 * Codes Double values through the stream's primitive double methods, boxing the value read back
 * into a Double.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class DoubleCoder implements IStreamCoder<Double> {

	private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return Double.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream oos, Double object) throws IOException {
        // Unboxing makes a null Double throw NullPointerException before anything is written.
        oos.writeDouble(object);
    }

    @Override
    public Double readObject(IObjectInputStream ois) throws IOException {
        return ois.readDouble();
    }
}
