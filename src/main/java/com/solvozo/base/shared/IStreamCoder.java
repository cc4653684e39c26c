package com.solvozo.base.shared;

import java.io.IOException;
import java.io.Serializable;

/**
 * Encodes objects of one class to an {@link IObjectOutputStream} and decodes them from an
 * {@link IObjectInputStream}.
 *
 * @param <T> the class of the objects coded
 */
public interface IStreamCoder<T> extends Serializable {

    /**
     * @return the name under which the other side of the connection looks up the coder that reads what this coder
     *         writes
     */
    String getPeerClassName();

    void writeObject(IObjectOutputStream oos, T object) throws IOException;

    T readObject(IObjectInputStream ois) throws IOException;
}
