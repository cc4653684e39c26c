/*
 * Close helpers for both stream directions. A null argument is ignored, and an IOException from
 * close is caught and dropped, so callers never see a close failure.
 */
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.IDataInputStream;
import com.solvozo.base.shared.IDataOutputStream;

import java.io.IOException;

public class UlcStreamUtilities
{

    private UlcStreamUtilities()
    {
    }

    public static void closeQuietly(IDataOutputStream out)
    {
        if(out == null)
            return;
        try
        {
            out.close();
        }
        catch(IOException ioe) { }
    }

    public static void closeQuietly(IDataInputStream in)
    {
        if(in == null)
            return;
        try
        {
            in.close();
        }
        catch(IOException ioe) { }
    }
}
