package com.solvozo.base.client.launcher;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.CheckedExceptionTunnel;
import com.valnevo.common.KeyValuePair;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a request property store that, when {@linkplain #handleHeaderFields(com.valnevo.common.KeyValuePair[])
 * header fields are handled}, sets the cookie request property based on the current contents of the
 * {@linkplain #getCookies() cookie} store.
 * <p>
 * The {@link URI} is derived from the url using {@link URL#toURI()}.
 */
public class CookieRequestPropertyStore extends AbstractRequestPropertyStore {

	private CookieStore cookieStore;
	private final URI uri;

	/**
	 * Creates a new cookie store that uses the supplied {@link URL}.
	 * <p/>
	 * By default this uses the {@link com.solvozo.base.client.launcher.LauncherUtilities#getCookieManager() build-in
	 * cookie manager}.
	 * 
	 * @param url the url to use.
	 */
	public CookieRequestPropertyStore(final URL url) {
		this(url, KeyValuePair.KEY_VALUE_PAIR_EMPTY_ARRAY);
	}

	/**
	 * Creates a new cookie store that uses the supplied {@link URL}.
	 * <p/>
	 * By default this uses the {@link com.solvozo.base.client.launcher.LauncherUtilities#getCookieManager() build-in
	 * cookie manager}.
	 * 
	 * @param url the url to use.
	 * @param additionalHeaders the additional headers to install.
	 */
	public CookieRequestPropertyStore(final URL url, final KeyValuePair[] additionalHeaders) {
		this(url, additionalHeaders, LauncherUtilities.getCookieManager());
	}

	/**
	 * Creates a new cookie store that uses the supplied {@link URL} and {@link CookieManager}.
	 * 
	 * @param url the url to use.
	 * @param additionalHeaders the additional headers to install.
	 * @param cookieManager the cookie manager to use.
	 */
	public CookieRequestPropertyStore(final URL url, final KeyValuePair[] additionalHeaders,
	        final CookieManager cookieManager) {
		super(additionalHeaders);
		AssertUtilities.assertNotNull(url, $urlMustNotBeNullMessage);
		AssertUtilities.assertNotNull(cookieManager, $cookieManagerMustNotBeNullMessage);
		try {
			this.uri = url.toURI();
			if (logger.isFineEnabled()) {
				logger.log(Level.FINE, $usingCookiesLogMessage, this.uri);
			}
		} catch (final URISyntaxException mustNotHappen) {
			throw new CheckedExceptionTunnel(mustNotHappen);
		}
		this.cookieStore = cookieManager.getCookieStore();
	}

	/**
	 * Returns the current cookies.
	 * 
	 * @return the cookies.
	 */
	public List<HttpCookie> getCookies() {
		return this.cookieStore.get(this.uri);
	}

	@Override
	public void handleHeaderFields(final KeyValuePair[] headerFields) {
		this.applyCookies(headerFields);
	}

	private static String cookiesToHeader(final List<HttpCookie> cookies) {
		// only the count is logged so that cookie values do not end up in the log
		if (logger.isFineEnabled()) {
			logger.log(Level.FINE, $cookiesLogMessage, cookies.size());
		}
		final StringBuilder sb = new StringBuilder();
		final Iterator<HttpCookie> cookieIterator = cookies.iterator();
		while (cookieIterator.hasNext()) {
			final HttpCookie cookie = cookieIterator.next();
			if (sb.length() > 0) {
				sb.append("");
			}
			sb.append(cookieToString(cookie));
		}
		if (logger.isFineEnabled()) {
			logger.log(Level.FINE, $cookieHeaderLogMessage, sb.length());
		}
		return sb.toString();
	}

	private static String cookieToString(final HttpCookie cookie) {
		return cookie.toString();
	}

	private void applyCookies(final KeyValuePair[] headerFields) {
		if (logger.isFineEnabled()) {
			logger.log(Level.FINE, $setCookieHeaderLogMessage, Arrays.toString(headerFields));
		}
		final List<HttpCookie> newCookies = this.cookieStore.get(this.uri);
		if (newCookies.size() > 0) {
			this.setRequestProperty(new KeyValuePair($cookieName, cookiesToHeader(newCookies)));
		}
	}

    private static final Logger logger = Logger.getLogger(CookieRequestPropertyStore.class);

    private static final String $urlMustNotBeNullMessage = "".intern();

    private static final String $cookieManagerMustNotBeNullMessage = "".intern();

    private static final String $usingCookiesLogMessage = "".intern();

    private static final String $cookiesLogMessage = "".intern();

    private static final String $cookieHeaderLogMessage = "".intern();

    private static final String $setCookieHeaderLogMessage = "".intern();

    private static final String $cookieName = "".intern();

}
