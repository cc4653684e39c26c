package com.solvozo.base.shared;

import com.valnevo.common.AssertUtilities;

import java.io.IOException;

/**
 * Codes the constants of an enum class as the constants of an enum class of the other side, named by the peer class
 * name: a constant travels as its name.
 */
public class InterEnumConversionCoder<E extends Enum<E>> implements IStreamCoder<E> {

    private static final long serialVersionUID = 1L;

    private final Class<E> enumClass;

    private final String peerClassName;

    public InterEnumConversionCoder(Class<E> enumClass, String peerClassName) {
        AssertUtilities.assertNotNull(enumClass, "enumClass");
        this.enumClass = enumClass;
        this.peerClassName = peerClassName;
    }

    @Override
    public String getPeerClassName() {
        return peerClassName;
    }

    @Override
    public void writeObject(IObjectOutputStream oos, E object) throws IOException {
        oos.writeUTF(object.name());
    }

    @Override
    public E readObject(IObjectInputStream ois) throws IOException {
        String name = ois.readUTF();
        try {
            return Enum.valueOf(enumClass, name);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
    }
}
