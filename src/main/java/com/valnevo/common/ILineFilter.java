package com.valnevo.common;

/**
 * Decides which lines {@link IOUtilities#toLineList(java.io.InputStream, String, ILineFilter)} returns.
 */
public interface ILineFilter {

    /**
     * @param line a line read; the filter may change its text.
     * @return <code>false</code> if the line must be left out of the result.
     */
    boolean acceptLine(Line line);
}
