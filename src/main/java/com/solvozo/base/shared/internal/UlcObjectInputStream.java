/*
 * Reads values back from a data stream written in a tagged ulc encoding and rebuilds primitives,
 * strings, classes, arrays and coder-written objects. Primitive and UTF reads pass straight to the
 * wrapped IDataInputStream. readObject reads a one-byte type code and chooses how to decode what
 * follows. Object arrays and registered coders call back into readObject, so nested values are
 * decoded recursively through this same instance, which coders receive as their input stream.
 * Error and assertion messages come from a static table filled once when the class loads.
 */
package com.solvozo.base.shared.internal;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ClassUtilities;
import com.valnevo.javaparser.Hide;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IDataInputStream;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.lang.reflect.Array;

/**
 * Utility class to provide {@link java.io.ObjectInputStream}-like methods but with the ulc-encoding instead of
 * Java-Serialization.
 */
@Hide
public final class UlcObjectInputStream implements IObjectInputStream {

    /**
     * Compared by name in readClass so that java.lang.Object is returned directly, without a
     * lookup through ClassUtilities.
     */
    private static final Class<Object> objectClass = Object.class;

    /**
     * Caps the first allocation in readArray, so a large length read from the stream only costs
     * memory as elements really arrive.
     */
    private static final int ARRAY_CHUNK_SIZE = 1024;

    private final CoderRegistry coderRegistry;
    private final IDataInputStream delegatee;

    /**
     * Both arguments are asserted non-null, with messages taken from the static strings table.
     */
    public UlcObjectInputStream(IDataInputStream delegatee, CoderRegistry coderRegistry) {
        AssertUtilities.assertNotNull(delegatee, strings[2]);
        AssertUtilities.assertNotNull(coderRegistry, strings[3]);
        this.delegatee = delegatee;
        this.coderRegistry = coderRegistry;
    }

    public IDataInputStream getDelegatee() {
        return delegatee;
    }

    public CoderRegistry getCoderRegistry() {
        return coderRegistry;
    }

    public int read() throws IOException {
        return delegatee.readByte();
    }

    @Override
    public boolean readBoolean() throws IOException {
        return delegatee.readBoolean();
    }

    @Override
    public byte readByte() throws IOException {
        return delegatee.readByte();
    }

    @Override
    public char readChar() throws IOException {
        return delegatee.readChar();
    }

    @Override
    public double readDouble() throws IOException {
        return delegatee.readDouble();
    }

    @Override
    public float readFloat() throws IOException {
        return delegatee.readFloat();
    }

    @Override
    public int readInt() throws IOException {
        return delegatee.readInt();
    }

    @Override
    public long readLong() throws IOException {
        return delegatee.readLong();
    }

    @Override
    public short readShort() throws IOException {
        return delegatee.readShort();
    }

    @Override
    public String readUTF() throws IOException {
        return delegatee.readUTF();
    }

    @Override
    public Object readObject() throws IOException {
        Object result;
        // A single byte chooses the decoding. Any code not matched below ends in an IOException
        // that includes the code.
        final int typeCode = readTypeCode();
        switch (typeCode) {
        case UlcStreamConstants.NULL: // null
            result = null;
            break;
        case UlcStreamConstants.TC_CLASS: // class
            result = readClass();
            break;
        case UlcStreamConstants.TC_BOOLEAN_ARRAY: // boolean[]
            result = readArray(Boolean.TYPE);
            break;
        case UlcStreamConstants.TC_BYTE_ARRAY: // byte[]
            result = readArray(Byte.TYPE);
            break;
        case UlcStreamConstants.TC_CHAR_ARRAY: // char[]
            result = readArray(Character.TYPE);
            break;
        case UlcStreamConstants.TC_SHORT_ARRAY: // short[]
            result = readArray(Short.TYPE);
            break;
        case UlcStreamConstants.TC_INT_ARRAY: // int[]
            result = readArray(Integer.TYPE);
            break;
        case UlcStreamConstants.TC_LONG_ARRAY: // long[]
            result = readArray(Long.TYPE);
            break;
        case UlcStreamConstants.TC_FLOAT_ARRAY: // float[]
            result = readArray(Float.TYPE);
            break;
        case UlcStreamConstants.TC_DOUBLE_ARRAY: // double[]
            result = readArray(Double.TYPE);
            break;
        case UlcStreamConstants.TC_OBJECT_ARRAY: // Object[]
            // An Object[] is encoded as its component class name, then a length, then each element
            // as a full tagged object.
            final Class componentType = readClass();
            result = (Object[]) readArray(componentType);
            break;
        case UlcStreamConstants.TC_OBJECT: // object written by a registered coder
            // The coder name comes first. The chosen coder then reads its own payload from this
            // stream.
            final String coderName = readUTF();
            final IStreamCoder customObjectCoder = findCoder(coderName);
            result = customObjectCoder.readObject(this);
            break;
        case UlcStreamConstants.TC_STRING: // String
            result = readUTF();
            break;
        default:
            // The empty string appended to the int keeps the expression a string concatenation.
            throw new IOException(strings[0] + typeCode + "");
        }
        return result;
    }

    private int readTypeCode() throws IOException {
        return delegatee.readByte();
    }

    /**
     * Expects an int length followed by that many elements, each in the form readArrayElement
     * reads for the component type. A negative length is rejected.
     */
    private Object readArray(final Class componentType) throws IOException {
        final int length = readInt();
        if (length < 0) {
            throw new IOException("Invalid array length: " + length);
        }
        // A length of 0 yields an empty array, the loop never runs, and it is returned as is.
        Object result = Array.newInstance(componentType, Math.min(length, ARRAY_CHUNK_SIZE));
        for (int i = 0; i < length; i++) {
            final int capacity = Array.getLength(result);
            if (i == capacity) {
                // The array doubles in size, capped at the declared length. For a length of 3000
                // it starts at 1024, grows to 2048 at index 1024, then to 3000 at index 2048, so
                // the last array is exactly the right size. Computing with 2L keeps the doubling
                // from overflowing an int.
                final Object larger = Array.newInstance(componentType, (int) Math.min(2L * capacity, length));
                System.arraycopy(result, 0, larger, 0, capacity);
                result = larger;
            }
            readArrayElement(result, i, componentType);
        }
        return result;
    }

    /**
     * Identity checks against the primitive TYPE constants choose the typed store. Every other
     * component type is read as a nested tagged object.
     */
    private void readArrayElement(final Object array, final int index, final Class componentType) throws IOException {
        if (componentType == Boolean.TYPE) {
            ((boolean[]) array)[index] = readBoolean();
        } else if (componentType == Byte.TYPE) {
            ((byte[]) array)[index] = readByte();
        } else if (componentType == Character.TYPE) {
            ((char[]) array)[index] = readChar();
        } else if (componentType == Short.TYPE) {
            ((short[]) array)[index] = readShort();
        } else if (componentType == Integer.TYPE) {
            ((int[]) array)[index] = readInt();
        } else if (componentType == Long.TYPE) {
            ((long[]) array)[index] = readLong();
        } else if (componentType == Float.TYPE) {
            ((float[]) array)[index] = readFloat();
        } else if (componentType == Double.TYPE) {
            ((double[]) array)[index] = readDouble();
        } else {
            ((Object[]) array)[index] = readObject();
        }
    }

    @Override
    public void close() throws IOException {
        delegatee.close();
    }

    /**
     * Looks the name up in the registry. A missing coder becomes an IOException whose message is
     * built with strings[1] as a format pattern around the name.
     */
    private IStreamCoder findCoder(final String coderName) throws IOException {
        IStreamCoder result = coderRegistry.getCoder(coderName);
        // The coder should be definitely in the registry:
        if (result == null) {
            throw new IOException(String.format(strings[1], coderName));
        }
        return result;
    }

    /**
     * Reads a class name as UTF. Primitive types are written as '/' followed by a JVM descriptor
     * letter, for example "/I" for int and "/J" for long.
     */
    private Class readClass() throws IOException {
        String className = readUTF();
        int classNameLength = className.length();

        // A two-character name that does not start with '/' is not treated as a primitive and
        // falls through to the normal lookup below.
        if (classNameLength == 2) {
            if (className.charAt(0) == '/') {
                char primitiveInfo = className.charAt(1);

                switch (primitiveInfo) {
                case 'V':
                    return Void.TYPE;
                case 'B':
                    return Byte.TYPE;
                case 'Z':
                    return Boolean.TYPE;
                case 'S':
                    return Short.TYPE;
                case 'C':
                    return Character.TYPE;
                case 'I':
                    return Integer.TYPE;
                case 'J':
                    return Long.TYPE;
                case 'F':
                    return Float.TYPE;
                case 'D':
                    return Double.TYPE;
                default:
                    throw new IOException(strings[5] + primitiveInfo + strings[4]);
                }
            }
        }

        // Only the exact name java.lang.Object takes the shortcut. Every other name goes to
        // ClassUtilities.forName.
        boolean isObjectClass = objectClass.getName().equals(className);

        return (isObjectClass) ? objectClass : ClassUtilities.forName(className);
    }

    /**
     * Filled once during class initialization. Indexes 0, 1 and 5 with 4 build IOException
     * messages, and 2 and 3 are the constructor's null-check messages.
     */
    private final static String[] strings = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("") };

    /**
     * Each character is XORed with one of five keys, picked by its position modulo 5, and the
     * result is interned. Since XOR undoes itself, running the same routine twice returns the
     * input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The keys repeat every five characters, so positions 0, 5, 10 and so on all use the
            // first key.
            switch (i % 5) {
            case 0:
                key = 102;
                break;
            case 1:
                key = 39;
                break;
            case 2:
                key = 118;
                break;
            case 3:
                key = 15;
                break;
            default:
                key = 30;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }
}
