package com.solvozo.base.shared;

import java.io.IOException;

/**
 * A data input stream that also reads objects, decoding them with the coders of a {@link CoderRegistry}.
 */
public interface IObjectInputStream extends IDataInputStream {

    Object readObject() throws IOException;
}
