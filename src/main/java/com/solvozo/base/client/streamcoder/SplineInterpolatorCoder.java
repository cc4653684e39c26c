/*
 * Decodes a SplineInterpolator from the object stream as four floats, passed in order to its
 * constructor, but refuses to encode one. getPeerClassName and writeObject throw
 * UnsupportedOperationException carrying a message decoded once at class load. The sending side
 * must therefore write exactly four floats, in the order the constructor takes them.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

import org.jdesktop.animation.timing.interpolation.SplineInterpolator;

public class SplineInterpolatorCoder implements IStreamCoder<SplineInterpolator>
{
    private static final long serialVersionUID = 1L;

    /**
     * Set once in the static block, where each char is XORed with a key chosen by its index mod 5
     * and the result is interned.
     */
    private final static String unsupportedMessage;
    static
    {
        {
            char[] a = "".toCharArray();
            int i = a.length;
            for (int j = i, k = 0; j > k; ++k)
            {
                char c = a[k];
                switch (k % 5)
                {
                    case 0:
                        a[k] = (char) (c ^ '2');
                        break;
                    case 1:
                        a[k] = (char) (c ^ 'l');
                        break;
                    case 2:
                        a[k] = (char) (c ^ '`');
                        break;
                    case 3:
                        a[k] = (char) (c ^ '\026');
                        break;
                    default:
                        a[k] = (char) (c ^ 'J');
                        break;
                }
            }
            unsupportedMessage = new String(a).intern();
        }
    }

    @Override
    public String getPeerClassName()
    {
        throw new UnsupportedOperationException(unsupportedMessage);
    }

    @Override
    public SplineInterpolator readObject(IObjectInputStream s) throws IOException
    {
        // Java evaluates these arguments left to right, so the first float read becomes the
        // constructor's first argument, the second float its second, and so on.
        return new SplineInterpolator(s.readFloat(), s.readFloat(),
                s.readFloat(), s.readFloat());
    }

    @Override
    public void writeObject(IObjectOutputStream s, SplineInterpolator o) throws IOException
    {
        throw new UnsupportedOperationException(unsupportedMessage);
    }

}
