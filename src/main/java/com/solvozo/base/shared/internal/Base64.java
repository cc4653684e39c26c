package com.solvozo.base.shared.internal;

/**
 * Base64 encoding.
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * @return the bytes encoded in Base64, without line breaks
     */
    public static String encodeBytes(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }
}
