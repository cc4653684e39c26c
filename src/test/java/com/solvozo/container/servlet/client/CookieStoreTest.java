/*
 * Parses a Set-Cookie value with Cookie.fromString, stores it in a CookieStore and checks which
 * URLs get it back. A cookie with the same name, path and domain must replace it, and one with max
 * age 0 must remove it. A second test checks domain and path matching directly.
 */
package com.solvozo.container.servlet.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.Test;

/**
 * Set-Cookie headers parsed by {@link Cookie} and kept and matched by {@link CookieStore}.
 */
public class CookieStoreTest {

    @Test
    public void keepsParsedCookieForItsHostAndPath() throws Exception {
        URL url = new URL("http://app.example.com/ctx/application");
        // Without Domain or Max-Age attributes the cookie takes the URL's host as its domain and
        // -1 as its max age.
        Cookie cookie = Cookie.fromString("JSESSIONID=abc", url);
        assertEquals("app.example.com", cookie.getDomain());
        assertEquals(-1, cookie.getMaxAge());

        CookieStore store = new CookieStore();
        store.setCookie(cookie);
        assertArrayEquals(new Cookie[] { cookie }, store.getCookies(url));
        // A different host gets nothing, and neither does the root path, which does not lie under
        // the path the cookie took from its URL.
        assertEquals(0, store.getCookies(new URL("http://other.example.com/ctx/application")).length);
        assertEquals(0, store.getCookies(new URL("http://app.example.com/")).length);

        // the same name, path and domain replace the cookie; max age 0 removes it
        Cookie replaced = new Cookie(cookie.getName(), "new", cookie.getPath(), cookie.getDomain(), null, 60, "0", false);
        store.setCookie(replaced);
        assertEquals("new", store.getCookies(url)[0].getValue());
        // An empty value with max age 0 removes the stored cookie instead of replacing it.
        store.setCookie(new Cookie(cookie.getName(), "", cookie.getPath(), cookie.getDomain(), null, 0, "0", false));
        assertFalse(store.contains(cookie));
    }

    @Test
    public void matchesDomainsAndPaths() {
        // A leading-dot domain matches only a longer host ending in it; the bare domain, a domain
        // given without the dot and a host that merely contains it all fail.
        assertTrue(CookieStore.domainMatches("www.example.com", ".example.com"));
        assertFalse(CookieStore.domainMatches("example.com", ".example.com"));
        assertFalse(CookieStore.domainMatches("www.example.com", "example.com"));
        assertFalse(CookieStore.domainMatches("www.example.com.other.org", ".example.com"));
        // The first argument must be the prefix: the cookie path under which the request path
        // lies.
        assertTrue(CookieStore.isPathPrefix("/ctx", "/ctx/application"));
        assertFalse(CookieStore.isPathPrefix("/ctx/application", "/ctx"));
    }
}
