/*
 * Codes Date values as one long of milliseconds since the epoch, read back into a new Date.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Date;

public class DateCoder implements IStreamCoder<Date> {

	private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return Date.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream oos, Date object) throws IOException {
        // Only getTime is written, so a Date subclass reads back as a plain java.util.Date.
        oos.writeLong(object.getTime());
    }

    @Override
    public Date readObject(IObjectInputStream ois) throws IOException {
        return new Date(ois.readLong());
    }
}
