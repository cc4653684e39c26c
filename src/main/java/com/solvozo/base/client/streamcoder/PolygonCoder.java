/*
 * Converts a java.awt.Polygon to and from the object stream as its x array, then its y array, then
 * its point count. It also reports a peer class name decoded once at class load. The read order in
 * readObject must match the write order in writeObject.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Polygon;
import java.io.IOException;

public class PolygonCoder implements IStreamCoder<Polygon>
{
    private static final long serialVersionUID = 1L;

    private final static String peerClassName;
    static
    {
        {
            // Each char is XORed with a key chosen by its index mod 5, and the resulting string is
            // interned.
            char[] a = "".toCharArray();
            int i = a.length;
            for (int j = i, k = 0; j > k; ++k)
            {
                char c = a[k];
                switch (k % 5)
                {
                    case 0:
                        a[k] = (char) (c ^ 'i');
                        break;
                    case 1:
                        a[k] = (char) (c ^ 'Y');
                        break;
                    case 2:
                        a[k] = (char) (c ^ 'A');
                        break;
                    case 3:
                        a[k] = (char) (c ^ 'D');
                        break;
                    default:
                        a[k] = (char) (c ^ '\t');
                        break;
                }
            }
            peerClassName = new String(a).intern();
        }
    }

    @Override
    public String getPeerClassName()
    {
        return peerClassName;
    }

    @Override
    public void writeObject(IObjectOutputStream s, Polygon p) throws IOException
    {
        // The whole arrays are written, including any slots past npoints; the count sent after
        // them tells the reader how many entries are in use.
        s.writeObject(p.xpoints);
        s.writeObject(p.ypoints);
        s.writeInt(p.npoints);
    }

    @Override
    public Polygon readObject(IObjectInputStream s) throws IOException
    {
        // Arguments are evaluated left to right, so the x array, y array and count are read in
        // write order. The Polygon constructor rejects a negative count or one larger than either
        // array.
        return new Polygon((int[]) s.readObject(), (int[]) s.readObject(), s.readInt());
    }

}
