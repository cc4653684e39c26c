/*
 * Runs connector commands against a local HTTP server whose handler answers every request with the
 * status the test has set. Each answer carries both authentication challenge headers, and only a
 * 200 answer has a body: the session URL part, written through the same carrier, data and object
 * stream layers and coder registry the commands read with. The handler counts requests and can
 * delay its answer, so tests can check that a challenge is not retried, that a status without a
 * body is reported, and that a read timeout ends a slow call.
 */
package com.solvozo.container.servlet.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solvozo.base.client.streamcoder.DefaultClientCoderRegistryProvider;
import com.solvozo.base.shared.CarrierStreamProviderFactory;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.DataStreamProviderFactory;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.internal.UlcObjectOutputStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Commands against a server answering with a given status: an authentication command takes the session URL part of a
 * 200 answer; a 401 or 407 challenge opens no dialog here, because the names of the challenge header fields are
 * hidden: the command ends with a failure after one request and keeps no credentials; another status ends a command
 * with that status, also when the answer has no body, and a late answer ends it after the read timeout.
 */
public class ConnectorCommandTest {

    private final CoderRegistry coderRegistry = new DefaultClientCoderRegistryProvider().getCoderRegistry();
    private final IDataStreamProvider dataStreamProvider = DataStreamProviderFactory.createDataStreamProvider(null);
    private final ICarrierStreamProvider carrierStreamProvider = CarrierStreamProviderFactory.createCarrierStreamProvider(null);
    /**
     * Shared by the commands of a test; read afterwards to see whether any credentials were
     * stored.
     */
    private final SimpleRequestPropertyStore requestPropertyStore = new SimpleRequestPropertyStore();
    private HttpServer server;
    private URL url;
    private int status;
    /**
     * Incremented by the server's handler for each request and read by the test after execute
     * returns.
     */
    private int requests;
    /**
     * volatile because the test thread sets it and the server's handler thread reads it.
     */
    private volatile boolean slow;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // One context at the root handles every path, including the application path the commands
        // use.
        server.createContext("/", this::answer);
        server.start();
        url = new URL("http://localhost:" + server.getAddress().getPort() + "/application");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        requests++;
        // The whole request body is consumed before answering, whatever the status.
        exchange.getRequestBody().readAllBytes();
        if (slow) {
            try {
                // One second, well past the 200 ms read timeout set in the timeout test.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Both challenge headers go out on every answer, whatever the status.
        exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"app\"");
        exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
        byte[] body = new byte[0];
        if (status == 200) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            UlcObjectOutputStream out = new UlcObjectOutputStream(
                    dataStreamProvider.getDataOutputStream(carrierStreamProvider.getCarrierOutputStream(bytes)), coderRegistry);
            out.writeObject(";jsessionid=s1");
            out.close();
            body = bytes.toByteArray();
        }
        // -1 tells HttpServer there is no body; a length of 0 would instead mean a body of unknown
        // length.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * true gives the proxy variant, false the WWW variant, both with the same URL, stores,
     * providers and registry.
     */
    private AbstractBasicAuthenticationCommand command(boolean proxy) {
        return proxy
                ? new ProxyAuthenticationCommand(url, requestPropertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry,
                        new DefaultConnectorCommandFailureStrategyProvider())
                : new WwwAuthenticationCommand(url, requestPropertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry,
                        new DefaultConnectorCommandFailureStrategyProvider());
    }

    @Test
    public void acceptedAuthenticationTakesSessionUrlPart() throws Exception {
        status = 200;
        AbstractBasicAuthenticationCommand command = command(false);
        command.execute();
        assertEquals(";jsessionid=s1", command.getSessionIdParam());
    }

    @Test
    public void challengeEndsCommandWithoutCredentials() {
        for (boolean proxy : new boolean[] { false, true }) {
            // 401 is answered to the WWW command and 407 to the proxy command.
            status = proxy ? 407 : 401;
            // Reset on each pass so the count covers only this command.
            requests = 0;
            try {
                command(proxy).execute();
                fail(String.valueOf(status));
            } catch (ConnectorCommandException expected) {
                // Exactly one request means the command gave up without retrying.
                assertEquals(1, requests);
                assertEquals(0, requestPropertyStore.getRequestProperties().length);
            }
        }
    }

    @Test
    public void unsupportedStatusWithoutBodyEndsCommand() throws Exception {
        status = 503;
        try {
            new CreateSessionCommand(url, requestPropertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry,
                    new DefaultConnectorCommandFailureStrategyProvider()).execute();
            fail();
        } catch (UnsupportedHttpStatusCodeException expected) {
            // The exception carries the response code of the answer that had no body.
            assertEquals(503, expected.getResponseInfo().getResponseCode());
        }
    }

    @Test
    public void lateAnswerEndsCommandAfterReadTimeout() {
        status = 200;
        slow = true;
        KeepAliveCommand command = new KeepAliveCommand(url, requestPropertyStore, "s1", dataStreamProvider, carrierStreamProvider,
                coderRegistry, new DefaultConnectorCommandFailureStrategyProvider());
        // 200 ms against the 1000 ms the handler waits before answering.
        command.setConnectionReadTimeout(200);
        try {
            command.execute();
            fail();
        } catch (ConnectorCommandException expected) {
            assertEquals(1, requests);
        }
    }
}
