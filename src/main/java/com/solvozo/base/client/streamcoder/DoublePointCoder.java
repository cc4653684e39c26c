/*
 * Encodes a Point2D.Double as two doubles, x then y, and rebuilds it by reading them in the same
 * order. The peer class name is computed once when the class loads.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.geom.Point2D;
import java.io.IOException;

/**
 * Coder for {@link Point2D.Double}.
 */
public class DoublePointCoder implements IStreamCoder<Point2D.Double> {
    private static final long serialVersionUID = 1L;
    /**
     * Set once by the static initializer and returned unchanged by getPeerClassName.
     */
    private static final String PEER_CLASS_NAME;

    // Decodes the peer class name.
    static {
        // Each character is XORed with one of five keys, chosen by its index modulo five. For
        // example, index 3 uses key 27.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 100;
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
    public void writeObject(IObjectOutputStream out, Point2D.Double point) throws IOException {
        // The coordinates are written as full doubles, so they round-trip without loss. A null
        // point throws NullPointerException before any write.
        out.writeDouble((point.x));
        out.writeDouble(point.y);
    }

    @Override
    public Point2D.Double readObject(IObjectInputStream in) throws IOException {
        // Left-to-right argument evaluation makes the first double read the x coordinate, as
        // written.
        return new Point2D.Double(in.readDouble(), in.readDouble());
    }
}
