package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.TimeZone;

/**
 * Codes a time zone by its ID; the reading side looks the zone up by that ID.
 */
public class TimeZoneCoder implements IStreamCoder<TimeZone> {

	private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return TimeZone.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream oos, TimeZone object) throws IOException {
        oos.writeUTF(object.getID());
    }

    @Override
    public TimeZone readObject(IObjectInputStream ois) throws IOException {
        return TimeZone.getTimeZone(ois.readUTF());
    }
}
