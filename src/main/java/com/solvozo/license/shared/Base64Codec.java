package com.solvozo.license.shared;

import java.util.Base64;

/**
 * Base64 decoding for the license manager library.
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    /**
     * @param encoded Base64 text as bytes; line breaks are ignored.
     * @return the decoded bytes.
     * @throws IllegalArgumentException if the text is not valid Base64.
     */
    public static byte[] decode(final byte[] encoded) {
        return Base64.getMimeDecoder().decode(encoded);
    }
}
