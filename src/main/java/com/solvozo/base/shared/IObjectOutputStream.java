package com.solvozo.base.shared;

import java.io.IOException;

/**
 * A data output stream that also writes objects, encoding them with the coders of a {@link CoderRegistry}.
 */
public interface IObjectOutputStream extends IDataOutputStream {

    void writeObject(Object obj) throws IOException;
}
