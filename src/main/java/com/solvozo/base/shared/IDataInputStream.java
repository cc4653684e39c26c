package com.solvozo.base.shared;

import java.io.IOException;

/**
 * Reads primitive values and strings from the data stream of the wire format.
 */
public interface IDataInputStream {

    boolean readBoolean() throws IOException;

    byte readByte() throws IOException;

    char readChar() throws IOException;

    short readShort() throws IOException;

    int readInt() throws IOException;

    long readLong() throws IOException;

    float readFloat() throws IOException;

    double readDouble() throws IOException;

    String readUTF() throws IOException;

    void close() throws IOException;
}
