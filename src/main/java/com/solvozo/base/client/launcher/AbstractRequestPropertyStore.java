package com.solvozo.base.client.launcher;

import com.valnevo.common.KeyValuePair;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the request properties sent with every connection to the server and learns from the header fields of
 * its responses (see {@link #handleHeaderFields(KeyValuePair[])}).
 */
public abstract class AbstractRequestPropertyStore {

    private final Map<String, String> requestProperties = new LinkedHashMap<String, String>();

    public AbstractRequestPropertyStore() {
        this(KeyValuePair.KEY_VALUE_PAIR_EMPTY_ARRAY);
    }

    /**
     * @param additionalHeaders request properties to send from the start.
     */
    public AbstractRequestPropertyStore(KeyValuePair[] additionalHeaders) {
        for (KeyValuePair header : additionalHeaders) {
            setRequestProperty(header);
        }
    }

    /**
     * Sets a request property; it replaces the one held under the same key.
     */
    public synchronized void setRequestProperty(KeyValuePair requestProperty) {
        requestProperties.put(requestProperty.getKey(), requestProperty.getValue());
    }

    /**
     * Returns the request properties to send with the next connection.
     */
    public synchronized KeyValuePair[] getRequestProperties() {
        final KeyValuePair[] result = new KeyValuePair[requestProperties.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
            result[i++] = new KeyValuePair(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Hands the header fields of the given answered connection to {@link #handleHeaderFields(KeyValuePair[])}. The
     * key of the status line is <code>null</code>.
     */
    public void handleConnection(URLConnection connection) {
        final List<KeyValuePair> headerFields = new ArrayList<KeyValuePair>();
        for (int i = 0; connection.getHeaderFieldKey(i) != null || connection.getHeaderField(i) != null; i++) {
            headerFields.add(new KeyValuePair(connection.getHeaderFieldKey(i), connection.getHeaderField(i)));
        }
        handleHeaderFields(headerFields.toArray(KeyValuePair.KEY_VALUE_PAIR_EMPTY_ARRAY));
    }

    /**
     * Takes what is needed from the header fields of a response, e.g. cookies to send again.
     *
     * @param headerFields the header fields of the response.
     */
    public abstract void handleHeaderFields(KeyValuePair[] headerFields);
}
