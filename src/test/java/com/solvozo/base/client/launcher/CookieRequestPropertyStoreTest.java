/*
 * Runs a local HTTP server that records the Cookie header of every request and answers each one by
 * setting the cookie JSESSIONID=abc. The first request goes through the store's handleConnection,
 * after which the store must hold that one cookie and expose it in its request properties. The
 * second request is opened without the store, and the header the server records for it must carry
 * the cookie. The default cookie handler is cleared before the test and restored afterwards, so
 * only the code under test can add cookies.
 */
package com.solvozo.base.client.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.CookieHandler;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The launcher's cookie store keeps the session cookie the server sets and it goes out with the next request.
 */
public class CookieRequestPropertyStoreTest {

    /**
     * One entry per request, in arrival order; null when a request had no Cookie header.
     */
    private final List<String> receivedCookies = new ArrayList<String>();
    private CookieHandler previousCookieHandler;
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        previousCookieHandler = CookieHandler.getDefault();
        CookieHandler.setDefault(null);
        // Port 0 lets the system choose a free port, read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            receivedCookies.add(exchange.getRequestHeaders().getFirst("Cookie"));
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=abc; Path=/");
            // A length of -1 sends the response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        CookieHandler.setDefault(previousCookieHandler);
    }

    @Test
    public void keepsSessionCookieAndSendsItAgain() throws Exception {
        // The cookie's Path=/ covers this path.
        URL url = new URL("http://localhost:" + server.getAddress().getPort() + "/ctx/application");
        CookieRequestPropertyStore store = new CookieRequestPropertyStore(url);

        store.handleConnection(request(url));
        List<HttpCookie> cookies = store.getCookies();
        assertEquals(1, cookies.size());
        assertEquals("JSESSIONID", cookies.get(0).getName());
        assertEquals("abc", cookies.get(0).getValue());
        assertTrue(store.getRequestProperties()[0].getValue().contains("JSESSIONID"));

        request(url);
        // The first request went out before any cookie was set.
        assertEquals(null, receivedCookies.get(0));
        assertEquals("JSESSIONID=abc", receivedCookies.get(1));
    }

    private static HttpURLConnection request(URL url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        assertEquals(200, connection.getResponseCode());
        return connection;
    }
}
