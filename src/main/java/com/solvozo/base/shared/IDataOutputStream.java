package com.solvozo.base.shared;

import java.io.IOException;

/**
 * Writes primitive values and strings to the data stream of the wire format.
 */
public interface IDataOutputStream {

    void writeBoolean(boolean b) throws IOException;

    void writeByte(byte b) throws IOException;

    void writeChar(char ch) throws IOException;

    void writeShort(short s) throws IOException;

    void writeInt(int i) throws IOException;

    void writeLong(long l) throws IOException;

    void writeFloat(float f) throws IOException;

    void writeDouble(double d) throws IOException;

    void writeUTF(String s) throws IOException;

    void flush() throws IOException;

    void close() throws IOException;
}
