/*
 * Writes an AffineTransform as its six matrix doubles and rebuilds it from them. The peer class
 * name is decoded once when the class loads.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.geom.AffineTransform;
import java.io.IOException;

/**
 * Coder for the {@link AffineTransform} class
 */
public class AffineTransformCoder implements IStreamCoder<AffineTransform> {
    
    private static final long serialVersionUID = 1L;
    private static final String peerClassName;

    static {
        // Reverses the XOR encoding of the stored string
        char[] chars = "".toCharArray();
        // Same scheme as the other coders: a five-key XOR cycle applied per character index, here
        // with its own keys.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        peerClassName = new String(chars).intern();
    }

    @Override
    public String getPeerClassName() {
        return peerClassName;
    }

    @Override
    public void writeObject(IObjectOutputStream outStream, AffineTransform object) throws IOException {
        // The order is m00, m10, m01, m11, m02, m12, which is the parameter order of
        // AffineTransform's six-double constructor used in readObject.
        outStream.writeDouble(object.getScaleX());
        outStream.writeDouble(object.getShearY());
        outStream.writeDouble(object.getShearX());
        outStream.writeDouble(object.getScaleY());
        outStream.writeDouble(object.getTranslateX());
        outStream.writeDouble(object.getTranslateY());
    }

    @Override
    public AffineTransform readObject(IObjectInputStream inStream) throws IOException {
        // Java evaluates arguments left to right, so the doubles come back in the order they were
        // written. A scale of 2 with a translation of (5, 7) writes 2, 0, 0, 2, 5, 7 and rebuilds
        // the same matrix.
        return new AffineTransform(inStream.readDouble(), inStream.readDouble(), inStream.readDouble(), inStream.readDouble(), inStream.readDouble(),
                inStream.readDouble());
    }

}
