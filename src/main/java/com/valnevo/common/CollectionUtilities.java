package com.valnevo.common;

import java.util.Properties;

/**
 * Collection helpers.
 */
public final class CollectionUtilities {

    private CollectionUtilities() {
    }

    /**
     * @param properties the properties to copy, or <code>null</code>.
     * @return new properties holding the same keys and values (defaults included), or
     *         <code>null</code> for <code>null</code>.
     */
    public static Properties shallowCopy(final Properties properties) {
        if (properties == null) {
            return null;
        }
        final Properties copy = new Properties();
        for (String name : properties.stringPropertyNames()) {
            copy.setProperty(name, properties.getProperty(name));
        }
        return copy;
    }
}
