/*
 * Adapts an OutputStream to IDataOutputStream. Every primitive write goes straight to one
 * DataOutputStream. writeUTF splits a string into chunks of at most CHUNK_LENGTH characters and
 * writes each with DataOutputStream.writeUTF, followed by a boolean that is true while more chunks
 * remain. flush and close pass through to that delegate and so reach the wrapped stream.
 */
package com.solvozo.base.shared.internal;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.shared.IDataOutputStream;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes what {@link UlcDataInputStream} reads: primitives as {@link DataOutputStream} writes them, strings in chunks
 * each followed by a flag telling whether another chunk follows.
 */
public class UlcDataOutputStream implements IDataOutputStream {

    /**
     * Characters per chunk: a chunk in modified UTF-8 stays below the 65535 bytes one writeUTF takes.
     */
    private static final int CHUNK_LENGTH = 16384;

    private final DataOutputStream delegate;

    public UlcDataOutputStream(OutputStream os) {
        AssertUtilities.assertNotNull(os, "os");
        // An existing DataOutputStream is used as it is rather than wrapped a second time; either
        // way, closing this object closes os.
        delegate = os instanceof DataOutputStream ? (DataOutputStream) os : new DataOutputStream(os);
    }

    @Override
    public void writeBoolean(boolean b) throws IOException {
        delegate.writeBoolean(b);
    }

    @Override
    public void writeByte(byte b) throws IOException {
        delegate.writeByte(b);
    }

    @Override
    public void writeChar(char ch) throws IOException {
        delegate.writeChar(ch);
    }

    @Override
    public void writeShort(short s) throws IOException {
        delegate.writeShort(s);
    }

    @Override
    public void writeInt(int i) throws IOException {
        delegate.writeInt(i);
    }

    @Override
    public void writeLong(long l) throws IOException {
        delegate.writeLong(l);
    }

    @Override
    public void writeFloat(float f) throws IOException {
        delegate.writeFloat(f);
    }

    @Override
    public void writeDouble(double d) throws IOException {
        delegate.writeDouble(d);
    }

    @Override
    public void writeUTF(String s) throws IOException {
        int start = 0;
        // The do-while runs at least once, so an empty string still writes one empty chunk and a
        // false flag. Example: 40000 characters give chunks 0-16384, 16384-32768 and 32768-40000,
        // with flags true, true, false.
        do {
            int end = Math.min(start + CHUNK_LENGTH, s.length());
            delegate.writeUTF(s.substring(start, end));
            start = end;
            // The flag after each chunk is what tells the reader whether another chunk follows.
            delegate.writeBoolean(start < s.length());
        } while (start < s.length());
    }

    @Override
    public void flush() throws IOException {
        delegate.flush();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }
}
