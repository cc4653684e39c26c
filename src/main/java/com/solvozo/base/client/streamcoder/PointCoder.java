/*
 * Converts a java.awt.Point to and from the shared object stream as two ints, x then y. It also
 * reports a peer class name that the static block builds once. writeObject and readObject must
 * keep the same field order, because the stream carries no field tags.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Point;
import java.io.IOException;

public class PointCoder implements IStreamCoder<Point>
{
    private static final long serialVersionUID = 1L;

    /**
     * Built once at class load and returned unchanged by every getPeerClassName call.
     */
    private final static String peerClassName;
    static
    {
        {
            // Each character is XORed with one of five keys, picked by its index mod 5, and the
            // result is interned.
            char[] a = "".toCharArray();
            int i = a.length;
            for (int j = i, k = 0; j > k; ++k)
            {
                char c1 = a[k];
                switch (k % 5)
                {
                    case 0:
                        a[k] = (char) (c1 ^ 'e');
                        break;
                    case 1:
                        a[k] = (char) (c1 ^ 't');
                        break;
                    case 2:
                        a[k] = (char) (c1 ^ 0x10);
                        break;
                    case 3:
                        a[k] = (char) (c1 ^ 'y');
                        break;
                    default:
                        a[k] = (char) (c1 ^ 0x5);
                        break;
                }
            }
            peerClassName = new String(a).intern();
        }
    }

    @Override
    public String getPeerClassName()
    {
        return PointCoder.peerClassName;
    }

    @Override
    public void writeObject(IObjectOutputStream s, Point point) throws IOException
    {
        s.writeInt(((point.x)));
        s.writeInt(((point.y)));
    }

    @Override
    public Point readObject(IObjectInputStream s) throws IOException
    {
        // Java evaluates arguments left to right, so the first int read becomes x and the second
        // becomes y, matching the order in writeObject.
        return new Point(s.readInt(), s.readInt());
    }

}
