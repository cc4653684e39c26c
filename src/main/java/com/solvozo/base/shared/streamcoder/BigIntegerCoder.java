/*
 * Codes BigInteger values as one byte-array object in two's-complement, big-endian order, rebuilt
 * on read by the matching constructor.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.math.BigInteger;

public class BigIntegerCoder implements IStreamCoder<BigInteger> {

	private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return BigInteger.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream oos, BigInteger object) throws IOException {
        // The array has the fewest bytes that still keep a sign bit, e.g. 255 gives {0x00, 0xFF}
        // and -1 gives {0xFF}, so no separate sign is needed.
        oos.writeObject(object.toByteArray());
    }

    @Override
    public BigInteger readObject(IObjectInputStream ois) throws IOException {
        return new BigInteger((byte[]) ois.readObject());
    }
}
