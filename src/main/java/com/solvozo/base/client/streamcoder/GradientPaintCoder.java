/*
 * Encodes the package's own GradientPaint as start point, first colour, end point, second colour,
 * scale ordinal and cyclic flag. Reading takes these back in the same order and passes them to the
 * six-argument constructor. The points and colours are written as nested objects, so they are
 * coded by the registry's coders for their classes.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.client.GradientPaint;
import com.solvozo.base.shared.GradientPaintScale;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.IOException;

public class GradientPaintCoder implements IStreamCoder<GradientPaint> {

    private static final long serialVersionUID = 1L;
    /**
     * Set once by the static initializer and returned unchanged by getPeerClassName.
     */
    private static final String PEER_CLASS_NAME;

    // Decodes the peer class name.
    static {
        // Each character is XORed with one of five keys, chosen by its index modulo five. For
        // example, index 1 uses key 77.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 18;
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
    public void writeObject(IObjectOutputStream out, GradientPaint paint) throws IOException {
        out.writeObject(paint.getStartingPoint());
        out.writeObject(paint.getColor1());
        out.writeObject(paint.getEndPoint());
        out.writeObject(paint.getColor2());
        // The enum is sent as its ordinal, so reordering or inserting GradientPaintScale constants
        // changes what existing streams mean. When reading, an ordinal out of range throws
        // ArrayIndexOutOfBoundsException.
        out.writeInt(paint.getCoordinateScale().ordinal());
        out.writeBoolean(paint.isCyclic());
    }

    @Override
    public GradientPaint readObject(IObjectInputStream in) throws IOException {
        // Left-to-right argument evaluation keeps the reads in write order. Both points must
        // decode as Point2D.Float, or the cast throws ClassCastException.
        return new GradientPaint((Point2D.Float) in.readObject(), (Color) in.readObject(), (Point2D.Float) in.readObject(),
                (Color) in.readObject(), GradientPaintScale.values()[in.readInt()], in.readBoolean());
    }

}
