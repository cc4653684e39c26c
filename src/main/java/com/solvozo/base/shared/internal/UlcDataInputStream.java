/*
 * Adapts any InputStream to IDataInputStream by passing primitive reads to a DataInputStream,
 * reusing the given stream when it already is one. Strings are read as a run of modified-UTF-8
 * records, each followed by a boolean flag telling whether another record follows. Because one
 * readUTF record holds at most 65535 encoded bytes, this lets a string exceed that limit.
 */
package com.solvozo.base.shared.internal;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.shared.IDataInputStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UlcDataInputStream implements IDataInputStream {

    private final DataInputStream delegate;

    public UlcDataInputStream(InputStream is) {
        AssertUtilities.assertNotNull(is, "");
        // Reusing an existing DataInputStream avoids a second wrapper; reads through either object
        // advance the same stream.
        delegate = is instanceof DataInputStream ? (DataInputStream) is : new DataInputStream(is);
    }

    /**
     * Returns the DataInputStream doing the reads, which may be the stream passed to the
     * constructor.
     */
    public InputStream getDelegatee() {
        return delegate;
    }

    @Override
    public boolean readBoolean() throws IOException {
        return delegate.readBoolean();
    }

    @Override
    public byte readByte() throws IOException {
        return delegate.readByte();
    }

    @Override
    public char readChar() throws IOException {
        return delegate.readChar();
    }

    @Override
    public short readShort() throws IOException {
        return delegate.readShort();
    }

    @Override
    public int readInt() throws IOException {
        return delegate.readInt();
    }

    @Override
    public long readLong() throws IOException {
        return delegate.readLong();
    }

    @Override
    public float readFloat() throws IOException {
        return delegate.readFloat();
    }

    @Override
    public double readDouble() throws IOException {
        return delegate.readDouble();
    }

    @Override
    public String readUTF() throws IOException {
        StringBuilder sb = new StringBuilder();

        // The string arrives in chunks, each followed by a flag telling whether another chunk follows.
        boolean more = true;
        // For example, records "ab", true, "cd", false give "abcd". If the stream ends before a
        // false flag arrives, the EOFException from the delegate propagates and the partial text
        // is lost.
        do {
            if (!more) {
                return sb.toString();
            }
            sb.append(delegate.readUTF());
            more = delegate.readBoolean();
        } while (true);
    }

    @Override
    public void close() throws IOException {
        // Closing the DataInputStream also closes the stream it wraps.
        delegate.close();
    }

}
