/*
 * Encodes a Dimension as two ints, width then height, and rebuilds it by reading them in that
 * order. The peer class name is computed once when the class loads.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Dimension;
import java.io.IOException;

/**
 * Coder for {@link Dimension}.
 */
public class DimensionCoder implements IStreamCoder<Dimension> {
    private static final long serialVersionUID = 1L;
    /**
     * Set once by the static initializer and returned unchanged by getPeerClassName.
     */
    private static final String PEER_CLASS_NAME;

    // Decodes the peer class name.
    static {
        // Each character is XORed with one of five keys, chosen by its index modulo five. For
        // example, index 5 wraps back to case 0 and uses key 80.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        PEER_CLASS_NAME = new String(chars).intern();
    }

    @Override
    public String getPeerClassName() {
        return PEER_CLASS_NAME;
    }

    @Override
    public void writeObject(IObjectOutputStream out, Dimension value) throws IOException {
        // The fields are read directly, so a null Dimension throws NullPointerException here
        // before anything is written.
        out.writeInt((value.width));
        out.writeInt((value.height));
    }

    @Override
    public Dimension readObject(IObjectInputStream in) throws IOException {
        // Java evaluates arguments left to right, so the first int read becomes the width,
        // matching the write order.
        return new Dimension(in.readInt(), in.readInt());
    }
}
