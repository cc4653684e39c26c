/*
 * Keeps received cookies in memory with the time each was stored and answers which ones apply to a
 * URL. Keys are compared by Cookie.equals, that is by name, path and domain. setCookie is the one
 * way to change the store: a max age of 0 deletes, a known identity is replaced with a fresh
 * timestamp, and anything else is added. getCookies filters and prunes in one pass, removing
 * expired entries and returning those whose domain and path match.
 */
package com.solvozo.container.servlet.client;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CookieStore {
    /**
     * Maps each Cookie to the store time in milliseconds as a Long; addCookie is the only place
     * that puts entries.
     */
    private Map cookies = new HashMap();

    public void setCookie(Cookie cookie) {
        int maxAge = cookie.getMaxAge();
        if (maxAge == 0) {
            this.removeCookie(cookie);
        } else if (this.contains(cookie)) {
            // Replacing rather than putting matters because HashMap.put keeps the old key object
            // for an equal key, which would leave a stale value and max age.
            this.replaceCookie(cookie);
        } else {
            this.addCookie(cookie);
        }
    }

    public Cookie[] getCookies(URL url) {
        List<Cookie> result = new ArrayList<Cookie>();
        String host = this.getUrlHost(url);
        String path = this.getUrlPath(url);
        Iterator cookieIterator = this.cookies.keySet().iterator();
        while (cookieIterator.hasNext()) {
            Cookie cookie = (Cookie)cookieIterator.next();
            // Removing through the iterator avoids ConcurrentModificationException during the
            // scan.
            if (!CookieStore.isUnexpired(cookie, ((Long)this.cookies.get(cookie)).longValue())) {
                // expired cookies are dropped from the store
                cookieIterator.remove();
            } else if (CookieStore.domainMatches(host, cookie.getDomain())
                    && CookieStore.isPathPrefix(cookie.getPath(), path)) {
                result.add(cookie);
            }
        }
        return result.toArray(new Cookie[result.size()]);
    }

    public boolean contains(Cookie cookie) {
        return this.cookies.containsKey(cookie);
    }

    private String getUrlPath(URL url) {
        String path = url.getPath();
        // An empty URL path counts as "/", so a cookie with path "/" still matches.
        return path.length() == 0 ? "/" : path;
    }

    private String getUrlHost(URL url) {
        return url.getHost();
    }

    private void addCookie(Cookie cookie) {
        this.cookies.put(cookie, new Long(System.currentTimeMillis()));
    }

    private void removeCookie(Cookie cookie) {
        this.cookies.remove(cookie);
    }

    private void replaceCookie(Cookie cookie) {
        this.removeCookie(cookie);
        this.addCookie(cookie);
    }

    /**
     * Matches exact equality, or a dot-prefixed cookie domain that the host ends with and has at
     * least one character before. For example, host a.example.com against .example.com leaves "a"
     * and matches, while example.com does not end with .example.com. Case is significant.
     */
    public static boolean domainMatches(String requestDomain, String cookieDomain) {
        if (requestDomain.equals(cookieDomain)) {
            return true;
        }
        if (cookieDomain.startsWith(".")) {
            if (requestDomain.endsWith(cookieDomain)) {
                String nonMatchingPart = requestDomain.substring(0, requestDomain.length() - cookieDomain.length());
                if (nonMatchingPart != null && nonMatchingPart.length() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isPathPrefix(String cookiePath, String urlPath) {
        // A plain string prefix test, so cookie path /a matches URL path /a/b.
        return urlPath.startsWith(cookiePath);
    }

    private static boolean isUnexpired(Cookie cookie, long creationDateInMillis) {
        if (cookie.getMaxAge() == -1) {
            return true;
        }
        // The long cast keeps seconds times 1000 from overflowing int. For example, a cookie
        // stored at 1,000,000 ms with max age 60 expires at 1,060,000 and stays valid while the
        // current time is below that.
        long expiryDateInMillis = creationDateInMillis + 1000 * (long)cookie.getMaxAge();
        long nowInMillis = System.currentTimeMillis();
        return expiryDateInMillis > nowInMillis;
    }
}
