/*
 * Wraps the IOException from a failed connection together with the URL it was aimed at. The
 * message is STRINGS[1] formatted with that URL, and getUrl returns the same URL for callers that
 * catch this exception.
 */
package com.solvozo.container.servlet.client;

import com.valnevo.common.AssertUtilities;

import java.io.IOException;
import java.net.URL;

/**
 * Indicates that a connection could not be established.
 *
 */
public class ConnectionFailedException extends ConnectorCommandException {

    private static final long serialVersionUID = 1L;

    // Strings are stored XOR-encoded and decoded when the class is initialized.
    private static final String[] STRINGS = {
            decode(""),
            decode("")
    };

    /**
     * Not checked for null; String.format in the constructor renders a null URL as the text null.
     */
    private final URL url;

    public ConnectionFailedException(URL url, IOException cause) {
        // super must be the first statement, so the message is built and passed on before the
        // cause can be checked.
        super(String.format(STRINGS[1], url), cause);
        AssertUtilities.assertNotNull(cause, STRINGS[0]);
        this.url = url;
    }

    /**
     * Same five-position repeating XOR as the other decode methods, with this class's own key
     * values.
     */
    private static String decode(String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public URL getUrl() {
        return url;
    }
}
