/*
 * Encodes Insets as four ints in top, left, bottom, right order and rebuilds them by reading in
 * that same order. The peer class name is computed once when the class loads.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Insets;
import java.io.IOException;

/**
 * Coder for {@link Insets}.
 */
public class InsetsCoder implements IStreamCoder<Insets> {
    private static final long serialVersionUID = 1L;
    /**
     * Set once by the static initializer and returned unchanged by getPeerClassName.
     */
    private static final String PEER_CLASS_NAME;

    // Decodes the peer class name.
    static {
        // Each character is XORed with one of five keys, chosen by its index modulo five. For
        // example, index 2 uses key 43.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 27;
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
    public void writeObject(IObjectOutputStream out, Insets insets) throws IOException {
        // This order matches the parameters of the Insets constructor, which lets readObject pass
        // the reads straight through. A null Insets throws NullPointerException before any write.
        out.writeInt((insets.top));
        out.writeInt((insets.left));
        out.writeInt((insets.bottom));
        out.writeInt((insets.right));
    }

    @Override
    public Insets readObject(IObjectInputStream in) throws IOException {
        // Left-to-right argument evaluation pairs each read with the field written at the same
        // position, so the first int becomes top and the last becomes right.
        return new Insets(in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }
}
