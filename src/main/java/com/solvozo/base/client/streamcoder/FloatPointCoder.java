/*
 * Encodes a Point2D.Float as two floats, x then y, and rebuilds it by reading them in the same
 * order. The peer class name is computed once when the class loads.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.geom.Point2D;
import java.io.IOException;

/**
 * Coder for {@link Point2D.Float}.
 */
public class FloatPointCoder implements IStreamCoder<Point2D.Float> {
    private static final long serialVersionUID = 1L;
    /**
     * Set once by the static initializer and returned unchanged by getPeerClassName.
     */
    private static final String PEER_CLASS_NAME;

    // Decodes the peer class name.
    static {
        // Each character is XORed with one of five keys, chosen by its index modulo five. For
        // example, index 9 falls in the default case and uses key 84.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 84;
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
    public void writeObject(IObjectOutputStream out, Point2D.Float point) throws IOException {
        // The coordinates are written as floats, matching the field type, so no precision is lost
        // or added.
        out.writeFloat((point.x));
        out.writeFloat(point.y);
    }

    @Override
    public Point2D.Float readObject(IObjectInputStream in) throws IOException {
        // Left-to-right argument evaluation makes the first float read the x coordinate, as
        // written.
        return new Point2D.Float(in.readFloat(), in.readFloat());
    }
}
