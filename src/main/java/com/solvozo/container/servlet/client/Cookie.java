/*
 * Holds one immutable cookie and converts between cookie header text and Cookie objects.
 * fromString splits a fragment into a leading name-value token and later attribute tokens, and
 * takes path and domain from the request URL unless an attribute overrides them. parseCookies
 * walks every response header of an HttpURLConnection and passes each token of a matching header
 * to fromString. Header and attribute names are compared against the static strings table, which
 * the static initializer fills once through decode. Equality and hashing use only name, path and
 * domain, so cookies that differ only in value or max age count as one entry in hashed
 * collections, which CookieStore relies on when it replaces entries.
 */
package com.solvozo.container.servlet.client;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class Cookie {
    private final String name;
    private final String value;
    private final String path;
    private final String domain;
    private final String comment;
    /**
     * Seconds until expiry as CookieStore reads it: -1 (the fromString default) never expires and
     * 0 makes CookieStore delete the entry.
     */
    private final int maxAge;
    private final String version;
    private final boolean secure;
    /**
     * Filled once at class initialization; fromString and parseCookies read it by fixed index, so
     * entry order must stay as decoded.
     */
    private static final String[] strings;

    static {
        String[] encoded = new String[] {"", "", "", "", "", "", "", "", ""};
        String[] stringArray = new String[encoded.length];
        // Entries are decoded in order, so strings[i] always comes from encoded[i].
        for (int i = 0; i < encoded.length; i++) {
            stringArray[i] = decode(encoded[i]);
        }
        strings = stringArray;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(String encoded) {
        // Each char is XORed with one of five masks picked by its position modulo 5. For example,
        // index 7 gives 7 % 5 = 2 and mask 79, and index 10 wraps back to mask 74. Interning lets
        // equal decoded constants share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 29;
                    break;
                default:
                    mask = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public Cookie(String name, String value, String path, String domain, String comment, int maxAge, String version, boolean secure) {
        this.name = name;
        this.value = value;
        this.path = path;
        this.domain = domain;
        this.comment = comment;
        this.maxAge = maxAge;
        this.version = version;
        this.secure = secure;
    }

    @Override
    public String toString() {
        // formatCookies appends cookies through this method, so this text is exactly what goes
        // into the outgoing header: name and value joined by the literal between them.
        return this.name + "" + this.value;
    }

    public String getComment() {
        return this.comment;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isSecure() {
        return this.secure;
    }

    public String getValue() {
        return this.value;
    }

    public String getVersion() {
        return this.version;
    }

    public int getMaxAge() {
        return this.maxAge;
    }

    /**
     * The first token is always taken as name and value. StringTokenizer.nextToken throws
     * NoSuchElementException when the fragment yields no token. Later attribute tokens override
     * the URL-derived defaults, and if an attribute repeats, the last one wins.
     */
    public static Cookie fromString(String cookie, URL url) {
        StringTokenizer st = new StringTokenizer(cookie, "");
        String cookieNameValueToken = st.nextToken();
        String name = Cookie.beforeSeparator(cookieNameValueToken);
        String value = Cookie.afterSeparator(cookieNameValueToken);
        String path = Cookie.parentPath(url.getPath());
        String domain = url.getHost();
        String comment = null;
        int maxAge = -1;
        boolean secure = false;
        String version = strings[7];
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            String attributeName = Cookie.beforeSeparator(token);
            // Names are matched without regard to case, and only the first matching branch runs
            // for a token.
            if (attributeName.equalsIgnoreCase(strings[5])) {
                path = Cookie.afterSeparator(token);
            } else if (attributeName.equalsIgnoreCase(strings[1])) {
                domain = Cookie.afterSeparator(token);
            } else if (attributeName.equalsIgnoreCase(strings[8])) {
                comment = Cookie.afterSeparator(token);
            } else if (attributeName.equalsIgnoreCase(strings[3])) {
                try {
                    // A negative value other than -1 is kept as it is, and CookieStore then
                    // computes an expiry in the past.
                    maxAge = Integer.parseInt(Cookie.afterSeparator(token));
                }
                catch (NumberFormatException ex) {
                    // an unparsable max age keeps the previous value
                }
            } else if (attributeName.equalsIgnoreCase(strings[4])) {
                // Only the attribute's presence counts; any value after its name is not read.
                secure = true;
            } else if (attributeName.equalsIgnoreCase(strings[6])) {
                version = Cookie.afterSeparator(token);
            }
            // other attributes (expiry date, HttpOnly, SameSite, ...) are ignored
        }
        return new Cookie(name, value, path, domain, comment, maxAge, version, secure);
    }

    private static String afterSeparator(String cookieFragment) {
        // If the separator is not found, indexOf gives -1 and the +1 turns it into 0, so the whole
        // trimmed fragment is returned.
        return cookieFragment.substring(cookieFragment.indexOf("") + 1).trim();
    }

    private static String beforeSeparator(String cookieFragment) {
        // Without a separator, the whole trimmed fragment is the name, so a valueless flag
        // attribute can still match by name.
        int sepIndex = cookieFragment.indexOf("");
        if (sepIndex == -1) {
            return cookieFragment.trim();
        }
        return cookieFragment.substring(0, sepIndex).trim();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Cookie)) {
            return false;
        }
        Cookie cookie = (Cookie)other;
        // Uses the same three fields as hashCode, which keeps the two consistent for HashMap and
        // HashSet use.
        return cookie.name.equals(this.name)
                && cookie.path.equals(this.path)
                && cookie.domain.equals(this.domain);
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual 17/37 multiply-and-add, so any change to the fields
        // here must be matched in equals.
        int hash = 17;
        hash = 37 * hash + this.name.hashCode();
        hash = 37 * hash + this.path.hashCode();
        hash = 37 * hash + this.domain.hashCode();
        return hash;
    }

    public static List parseCookies(HttpURLConnection connection) {
        List<Cookie> cookies = new ArrayList<Cookie>();
        // The loop continues while either key or value exists, because HttpURLConnection reports
        // the status line at index 0 with a null key. It stops at the first index where both are
        // null.
        for (int i = 0; connection.getHeaderFieldKey(i) != null || connection.getHeaderField(i) != null; i++) {
            String key = connection.getHeaderFieldKey(i);
            String value = connection.getHeaderField(i);
            if (key != null && key.equalsIgnoreCase(strings[0])) {
                // A single matching header can carry several cookies, and each token becomes its
                // own Cookie resolved against the connection's URL.
                StringTokenizer st = new StringTokenizer(value, "");
                while (st.hasMoreTokens()) {
                    String cookieToken = st.nextToken();
                    cookies.add(Cookie.fromString(cookieToken, connection.getURL()));
                }
            }
        }
        return cookies;
    }

    /**
     * The separator goes only between elements, so an empty set gives an empty string. Order
     * follows the set's iterator.
     */
    public static String formatCookies(Set cookies) {
        StringBuilder result = new StringBuilder();
        Iterator iterator = cookies.iterator();
        while (iterator.hasNext()) {
            if (result.length() > 0) {
                result.append("");
            }
            result.append(iterator.next());
        }
        return result.toString();
    }

    private static String parentPath(String path) {
        String result = "";
        // A null or empty path yields an empty string. Otherwise the text from the last occurrence
        // of the literal onward is cut off.
        if ((path != null) && (path.length() != 0)) {
             result = path.substring(0, path.lastIndexOf(""));
        }
        return result;
    }
}
