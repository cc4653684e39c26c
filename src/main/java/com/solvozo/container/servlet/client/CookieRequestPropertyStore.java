/*
 * Collects cookies received for one fixed URL and turns them into a request property for the next
 * request. handleHeaderFields receives response headers, splits each header whose name matches
 * strings[1] into cookie tokens, and parses those tokens against the URL. The parsed cookies are
 * merged into a private CookieStore. Then every stored cookie still valid for that URL is written
 * back as one request property named by strings[0].
 */
package com.solvozo.container.servlet.client;

import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.valnevo.common.KeyValuePair;

import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.StringTokenizer;

public class CookieRequestPropertyStore
extends AbstractRequestPropertyStore {
    private final CookieStore cookieStore;
    /**
     * Used both as the default domain and path for parsed cookies and as the target when selecting
     * cookies to send.
     */
    private final URL url;
    private static final String[] strings;

    public CookieRequestPropertyStore(URL url) {
        this.url = url;
        this.cookieStore = new CookieStore();
    }

    public Cookie[] getCookies() {
        return this.cookieStore.getCookies(this.url);
    }

    @Override
    public void handleHeaderFields(KeyValuePair[] headerFields) {
        this.addCookieHeaders(headerFields);
    }

    private void addCookieHeaders(KeyValuePair[] headerFields) {
        for (int i = 0; i < headerFields.length; ++i) {
            KeyValuePair headerField = headerFields[i];
            // Header fields with a null key are skipped, and names are compared without regard to
            // case.
            if (headerField.getKey() != null && headerField.getKey().equalsIgnoreCase(strings[1])) {
                StringTokenizer st = new StringTokenizer(headerField.getValue(), "");
                while (st.hasMoreTokens()) {
                    String cookieToken = st.nextToken();
                    this.cookieStore.setCookie(Cookie.fromString(cookieToken, this.url));
                }
            }
        }
        // This lookup also prunes expired entries from the store. When no cookie applies, no
        // property is set.
        Cookie[] cookies = this.cookieStore.getCookies(this.url);
        if (cookies.length > 0) {
            // formatCookies takes a Set, and the HashSet decides the order in which cookies are
            // joined.
            this.setRequestProperty(new KeyValuePair(strings[0], Cookie.formatCookies(new HashSet<Cookie>(Arrays.asList(cookies)))));
        }
    }

    static {
        String[] encoded = new String[] {"", ""};
        String[] stringArray = new String[encoded.length];
        // Decoded once at class load: index 1 is the header name read and index 0 the property
        // name written.
        for (int i = 0; i < encoded.length; i++) {
            stringArray[i] = decode(encoded[i]);
        }
        strings = stringArray;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(String encoded) {
        // Uses the same five-position XOR cycle as Cookie.decode but with its own masks. For
        // example, index 6 gives 6 % 5 = 1 and mask 43.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 120;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
