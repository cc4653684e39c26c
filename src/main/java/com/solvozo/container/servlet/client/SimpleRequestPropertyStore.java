package com.solvozo.container.servlet.client;

import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.valnevo.common.KeyValuePair;

/**
 * Request property store that ignores received header fields.
 */
public class SimpleRequestPropertyStore extends AbstractRequestPropertyStore {
    /**
     * Ignores the given header fields.
     * 
     * @param headerFields the header fields or <code>null</code>.
     */
    @Override
    public void handleHeaderFields(KeyValuePair[] headerFields) {
        // empty implementation
    }
}
