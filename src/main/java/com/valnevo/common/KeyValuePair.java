package com.valnevo.common;

/**
 * An immutable pair of a key and a value, e.g. a request property or a header field.
 */
public class KeyValuePair {

    public static final KeyValuePair[] KEY_VALUE_PAIR_EMPTY_ARRAY = new KeyValuePair[0];

    private final String key;
    private final String value;

    public KeyValuePair(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
