/*
 * Converts a java.awt.Rectangle to and from the object stream as four ints in the order x, y,
 * width, height. It also reports a peer class name decoded once at class load. readObject depends
 * on writeObject keeping that exact order, because no field markers are written.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Rectangle;
import java.io.IOException;

public class RectangleCoder implements IStreamCoder<Rectangle>
{
    private static final long serialVersionUID = 1L;

    /**
     * Set once by the static block and returned by every getPeerClassName call.
     */
    private final static String peerClassName;
    static
    {
        {
            // Each char is XORed with a key picked by its index mod 5, and the result is interned.
            char[] a = "".toCharArray();
            int i = a.length;
            for (int j = i, k = 0; j > k; ++k)
            {
                char c = a[k];
                switch (k % 5)
                {
                    case 0:
                        a[k] = (char) (c ^ 'V');
                        break;
                    case 1:
                        a[k] = (char) (c ^ '\002');
                        break;
                    case 2:
                        a[k] = (char) (c ^ 'U');
                        break;
                    case 3:
                        a[k] = (char) (c ^ 'I');
                        break;
                    default:
                        a[k] = (char) (c ^ 'L');
                        break;
                }
            }
            peerClassName = new String(a).intern();
        }
    }

    @Override
    public String getPeerClassName()
    {
        return RectangleCoder.peerClassName;
    }

    @Override
    public void writeObject(IObjectOutputStream s, Rectangle rectangle) throws IOException
    {
        s.writeInt(((rectangle.x)));
        s.writeInt(((rectangle.y)));
        s.writeInt(((rectangle.width)));
        s.writeInt(((rectangle.height)));
    }

    @Override
    public Rectangle readObject(IObjectInputStream s) throws IOException
    {
        // Left-to-right argument evaluation makes the four reads land on x, y, width and height in
        // write order. For example, ints 1, 2, 30, 40 give a 30 by 40 rectangle at (1, 2).
        return new Rectangle(s.readInt(), s.readInt(), s.readInt(), s.readInt());
    }

}
