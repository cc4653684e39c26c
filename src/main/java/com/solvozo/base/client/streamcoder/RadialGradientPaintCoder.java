/*
 * Converts the client RadialGradientPaint to and from the object stream as start point, first
 * color, end point, second color and the ordinal of its GradientPaintScale. A static block decodes
 * four strings into messages. Slot 0 is the peer class name, and slots 1 to 3 are AssertionError
 * texts for a null paint on write, a null stream on write and a null stream on read. The null
 * checks run only when assertions are enabled for this class. The write-side stream check is also
 * skipped while DefaultClientCoderRegistryProvider.compatMode is set.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.client.RadialGradientPaint;
import com.solvozo.base.shared.GradientPaintScale;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.IOException;

public class RadialGradientPaintCoder implements IStreamCoder<RadialGradientPaint>
{
    private static final long serialVersionUID = 1L;

    /**
     * Filled by the static block; index 0 is returned by getPeerClassName, and indices 1 to 3
     * serve only as AssertionError messages.
     */
    private static final String messages[];
    /**
     * True when assertions are off for this class; it is cached once from desiredAssertionStatus,
     * so each check is a plain field read.
     */
    private static final boolean $assertionsDisabled;
    static
    {
        {
            String[] a = new String[4];
            int i = 0;
            String s = "";
            // Starting at -1 sends the first pass to the default branch, which stores slot 0. Each
            // later pass stores the next slot: k = 0, 1 and 2 fill slots 1, 2 and 3, and k = 2
            // also leaves the loop.
            int j = -1;
            decode:
            while (true)
            {
                int k = j;
                char[] ac = s.toCharArray();
                int l = ac.length;
                // Each char is XORed with one of five keys chosen by its index mod 5.
                for (int i1 = l, j1 = 0; i1 > j1; ++j1)
                {
                    char c = ac[j1];
                    switch (j1 % 5)
                    {
                        case 0:
                            ac[j1] = (char) (c ^ 't');
                            break;
                        case 1:
                            ac[j1] = (char) (c ^ '^');
                            break;
                        case 2:
                            ac[j1] = (char) (c ^ '2');
                            break;
                        case 3:
                            ac[j1] = (char) (c ^ '_');
                            break;
                        default:
                            ac[j1] = (char) (c ^ '\'');
                            break;
                    }
                }

                String s2 = (new String(ac)).intern();
                switch (k)
                {
                    case 0:
                        a[i] = s2;
                        i = 2;
                        s = "";
                        j = 1;
                        break;

                    case 1:
                        a[i] = s2;
                        i = 3;
                        s = "";
                        j = 2;
                        break;

                    case 2:
                        a[i] = s2;
                        break decode;

                    default:
                        a[i] = s2;
                        i = 1;
                        s = "";
                        j = 0;
                        break;
                }
            }
            messages = a;
            $assertionsDisabled = !(RadialGradientPaintCoder.class).desiredAssertionStatus();
        }
    }

    @Override
    public String getPeerClassName()
    {
        return messages[0];
    }

    @Override
    public RadialGradientPaint readObject(IObjectInputStream s) throws IOException
    {
        if (!$assertionsDisabled && s == null)
        { throw new AssertionError(messages[3]); }
        // Arguments are read left to right, so the reads match the write order. The int indexes
        // GradientPaintScale.values(), so an ordinal out of range throws
        // ArrayIndexOutOfBoundsException, and an object of the wrong type throws
        // ClassCastException.
        return new RadialGradientPaint(((Point2D.Float) s.readObject()), ((Color) s.readObject()),
                ((Point2D.Float) s.readObject()), ((Color) s.readObject()), GradientPaintScale.values()[s.readInt()]);
    }

    @Override
    public void writeObject(IObjectOutputStream s, RadialGradientPaint o) throws IOException
    {
        // The local copy decides which checks run: outside compat mode both the stream and the
        // paint are checked, and in compat mode only the paint is.
        boolean $assertionsDisabledTemp = $assertionsDisabled;
        if (!DefaultClientCoderRegistryProvider.compatMode)
        {
            if (!$assertionsDisabledTemp && s == null)
            { throw new AssertionError(messages[2]); }
            $assertionsDisabledTemp = $assertionsDisabled;
        }
        if (!$assertionsDisabledTemp && o == null)
        { throw new AssertionError(messages[1]); }
        s.writeObject(o.getStartingPoint());
        s.writeObject(o.getColor1());
        s.writeObject(o.getEndPoint());
        s.writeObject(o.getColor2());
        // Only the ordinal is sent, so reordering the GradientPaintScale constants changes how
        // streams written earlier decode.
        s.writeInt(o.getCoordinateScale().ordinal());
    }

}
