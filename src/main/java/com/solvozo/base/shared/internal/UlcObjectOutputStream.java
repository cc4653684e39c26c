/*
 * Writes values to an IDataOutputStream as a one-byte type code from UlcStreamConstants followed
 * by a payload chosen by the value's kind. Null, String, Class, the eight primitive array types
 * and object arrays are encoded here. Any other object is passed to the IStreamCoder that the
 * CoderRegistry returns for its class, after that coder's peer class name is written. The coder is
 * handed this stream, so its nested writeObject calls get the same framing, and every primitive
 * write, flush and close goes straight to the delegate. The only state is the two final references
 * set in the constructor.
 */
package com.solvozo.base.shared.internal;

import com.valnevo.common.AssertUtilities;
import com.valnevo.javaparser.Hide;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IDataOutputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

@Hide
public final class UlcObjectOutputStream implements IObjectOutputStream
{
    /**
     * Both arguments are checked for null before they are stored, so no later method needs to test
     * delegate or coderRegistry.
     */
    public UlcObjectOutputStream(IDataOutputStream delegatee, CoderRegistry coderRegistry)
    {
        AssertUtilities.assertNotNull(delegatee, strings[3]);
        AssertUtilities.assertNotNull(coderRegistry, strings[2]);
        delegate = delegatee;
        this.coderRegistry = coderRegistry;
    }

    public IDataOutputStream getDelegatee()
    {
        return delegate;
    }

    public CoderRegistry getCoderRegistry()
    {
        return coderRegistry;
    }

    @Override
    public void flush()
        throws IOException
    {
        delegate.flush();
    }

    @Override
    public void close()
        throws IOException
    {
        delegate.close();
    }

    /**
     * The order of the tests matters. String and Class are handled before the array test, and each
     * primitive array type is tested before the Object[] cast, which would throw
     * ClassCastException on a primitive array.
     */
    @Override
    public void writeObject(Object obj)
        throws IOException
    {
        // Null is written as the NULL code alone, with no payload.
        if(obj == null)
        {
            writeTypeCode(UlcStreamConstants.NULL);
            return;
        }
        if(obj instanceof String)
        {
            writeTypeCode(UlcStreamConstants.TC_STRING);
            String string = (String)obj;
            writeUTF(string);
            return;
        }
        // A Class value is written as its describeClass descriptor, so a class that is not
        // primitive, String, Object, Class or an array needs a registered coder, or
        // IllegalArgumentException is thrown.
        if(obj instanceof Class)
        {
            writeTypeCode(UlcStreamConstants.TC_CLASS);
            Class classObject = (Class)obj;
            String className = describeClass(classObject);
            writeUTF(className);
            return;
        }
        Class clazz = obj.getClass();
        if(clazz.isArray())
        {
            // Each primitive array is written as its code, then its length as an int, then every
            // element through the matching writer. For example, int[]{7, 8} becomes the byte 6,
            // then the ints 2, 7 and 8, and an empty array becomes just the code and a zero
            // length.
            if(obj instanceof boolean[])
            {
                writeTypeCode(UlcStreamConstants.TC_BOOLEAN_ARRAY);
                boolean array[] = (boolean[])obj;
                int size = array.length;
                writeInt(size);
                int i = 0;
                for(; i < size; i++)
                    writeBoolean(array[i]);

                return;
            }
            if(obj instanceof byte[])
            {
                writeTypeCode(UlcStreamConstants.TC_BYTE_ARRAY);
                byte array[] = (byte[])obj;
                int size = array.length;
                writeInt(size);
                int i = 0;
                for(; i < size; i++)
                    writeByte(array[i]);

                return;
            }
            if(obj instanceof char[])
            {
                writeTypeCode(UlcStreamConstants.TC_CHAR_ARRAY);
                char array[] = (char[])obj;
                int size = array.length;
                writeInt(size);
                int i = 0;
                for(; i < size; i++)
                    writeChar(array[i]);

                return;
            }
            if(obj instanceof short[])
            {
                writeTypeCode(UlcStreamConstants.TC_SHORT_ARRAY);
                short array[] = (short[])obj;
                int size = array.length;
                writeInt(size);
                int i = 0;
                for(; i < size; i++)
                    writeShort(array[i]);

                return;
            }
            if(obj instanceof int[])
            {
                writeTypeCode(UlcStreamConstants.TC_INT_ARRAY);
                int array[] = (int[])obj;
                int size = array.length;
                writeInt(size);
                int i = 0;
                for(; i < size; i++)
                    writeInt(array[i]);

                return;
            }
            if(obj instanceof long[])
            {
                writeTypeCode(UlcStreamConstants.TC_LONG_ARRAY);
                long array[] = (long[])obj;
                int size = array.length;
                writeInt(size);
                int i = 0;
                for(; i < size; i++)
                    writeLong(array[i]);

                return;
            }
            if(obj instanceof float[])
            {
                writeTypeCode(UlcStreamConstants.TC_FLOAT_ARRAY);
                float array[] = (float[])obj;
                int size = array.length;
                writeInt(size);
                int i = 0;
                for(; i < size; i++)
                    writeFloat(array[i]);

                return;
            }
            if(obj instanceof double[])
            {
                writeTypeCode(UlcStreamConstants.TC_DOUBLE_ARRAY);
                double array[] = (double[])obj;
                int size = array.length;
                writeInt(size);
                int i = 0;
                for(; i < size; i++)
                    writeDouble(array[i]);

                return;
            }
            // Arrays of arrays also reach this branch, because an int[][] is an Object[]. The
            // component descriptor is written before the length, and each element goes back
            // through writeObject, so null elements and nested arrays carry their own type codes.
            writeTypeCode(UlcStreamConstants.TC_OBJECT_ARRAY);
            String componentTypeName = describeClass(obj.getClass().getComponentType());
            writeUTF(componentTypeName);
            Object objects[] = (Object[])obj;
            int size = objects.length;
            writeInt(size);
            int i = 0;
            for(; i < size; i++)
                writeObject(objects[i]);

            return;
        }
        Class classObject = obj.getClass();
        // The coder is looked up before the type code is written, so an unregistered class throws
        // with nothing written for this object.
        IStreamCoder streamCoder = getStreamCoder(classObject);
        writeTypeCode(UlcStreamConstants.TC_OBJECT);
        String typeName = streamCoder.getPeerClassName();
        writeUTF(typeName);
        // The coder's output follows the peer class name directly, and what it writes is up to the
        // coder.
        streamCoder.writeObject(this, obj);
    }

    /**
     * A missing registry entry becomes an IllegalArgumentException naming the class. The assert
     * runs only when assertions are enabled.
     */
    private IStreamCoder getStreamCoder(Class<?> clazz)
    {
        assert clazz != null : strings[1];
        IStreamCoder coder = coderRegistry.getCoder(clazz);
        if(coder == null)
            throw new IllegalArgumentException(String.format(strings[0], clazz.getName()));
        return coder;
    }

    @Override
    public void writeBoolean(boolean b)
        throws IOException
    {
        delegate.writeBoolean(b);
    }

    public void write(int value)
        throws IOException
    {
        // The cast keeps only the low eight bits, so 0x1FF is written as the byte 0xFF (-1).
        delegate.writeByte((byte)value);
    }

    @Override
    public void writeByte(byte b)
        throws IOException
    {
        delegate.writeByte(b);
    }

    @Override
    public void writeChar(char ch)
        throws IOException
    {
        delegate.writeChar(ch);
    }

    @Override
    public void writeShort(short s)
        throws IOException
    {
        delegate.writeShort(s);
    }

    @Override
    public void writeInt(int i)
        throws IOException
    {
        delegate.writeInt(i);
    }

    @Override
    public void writeLong(long l)
        throws IOException
    {
        delegate.writeLong(l);
    }

    @Override
    public void writeFloat(float f)
        throws IOException
    {
        delegate.writeFloat(f);
    }

    @Override
    public void writeDouble(double d)
        throws IOException
    {
        delegate.writeDouble(d);
    }

    @Override
    public void writeUTF(String s)
        throws IOException
    {
        delegate.writeUTF(s);
    }

    /**
     * Builds a descriptor recursively. Primitives map to fixed entries of strings, String, Object
     * and Class use getName, and arrays wrap their component's descriptor. Every other class uses
     * its coder's peer class name and throws if no coder is registered.
     */
    private String describeClass(Class cls)
    {
        String result;
        if(cls.isPrimitive())
        {
            if(cls.equals(Boolean.TYPE))
                result = strings[5];
            else
            if(cls.equals(Byte.TYPE))
                result = strings[10];
            else
            if(cls.equals(Character.TYPE))
                result = strings[9];
            else
            if(cls.equals(Short.TYPE))
                result = strings[13];
            else
            if(cls.equals(Integer.TYPE))
                result = strings[11];
            else
            if(cls.equals(Long.TYPE))
                result = strings[4];
            else
            if(cls.equals(Float.TYPE))
                result = strings[8];
            else
            if(cls.equals(Double.TYPE))
                result = strings[7];
            else
            if(cls.equals(Void.TYPE))
                result = strings[12];
            else
                throw new InternalError(strings[6] + cls + "");
        } else
        if(cls.equals(String.class))
            result = cls.getName();
        else
        if(cls.equals(Object.class))
            result = cls.getName();
        else
        if(cls.equals(Class.class))
            result = cls.getName();
        else
        if(cls.isArray())
        {
            // The component is described first, and its first character decides how it is wrapped.
            // For example, String[] gives "[Ljava.lang.String;", and String[][] gets the component
            // "[Ljava.lang.String;", which starts with '[' and so gives "[[Ljava.lang.String;".
            String arrayName = describeClass(cls.getComponentType());
            // The extra 3 makes room for the '[', 'L' and ';' that the default case adds.
            StringBuilder arrayNameString = new StringBuilder(arrayName.length() + 3);
            arrayNameString.append('[');
            switch(arrayName.charAt(0))
            {
            default:
                arrayNameString.append('L').append(arrayName).append(';');
                break;

            // A component descriptor starting with '/' adds only its second character after the
            // '['.
            case 47: // '/'
                arrayNameString.append(arrayName.charAt(1));
                break;

            case 91: // '['
                arrayNameString.append(arrayName);
                break;
            }
            result = arrayNameString.toString();
        } else
        {
            IStreamCoder coder = getStreamCoder(cls);
            result = coder.getPeerClassName();
        }
        return result;
    }

    private void writeTypeCode(byte typeCode)
        throws IOException
    {
        // Type codes are always written as a single byte.
        delegate.writeByte(typeCode);
    }

    // XORs each character with a five-byte repeating key
    private static String decode(String encoded)
    {
        char ac[] = encoded.toCharArray();
        for(int j = 0; j < ac.length; j++)
        {
            int key;
            switch(j % 5)
            {
            case 0:
                key = 0x76;
                break;

            case 1:
                key = 0x27;
                break;

            case 2:
                key = 0x30;
                break;

            case 3:
                key = 0x69;
                break;

            default:
                key = 0x2d;
                break;
            }
            ac[j] = (char)(ac[j] ^ key);
        }
        // The result is interned, so equal decoded strings share one instance.
        return (new String(ac)).intern();
    }

    /**
     * A table of messages and primitive descriptors, filled once in the static initializer and
     * read by index 0 to 13.
     */
    private static final String strings[];
    private final IDataOutputStream delegate;
    private final CoderRegistry coderRegistry;

    static 
    {
        // The size of 14 covers the highest index used, which is 13.
        String as[] = new String[14];
        for(int i = 0; i < as.length; i++)
            as[i] = decode("");
        strings = as;
    }
}
