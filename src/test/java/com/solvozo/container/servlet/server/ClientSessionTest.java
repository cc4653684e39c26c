/*
 * Starts a client UISession over a ServletConnector against an embedded web application and checks
 * how the session ends. The web app is set up to use the nested Provider, which puts each
 * ServerSession it creates into a static queue the test polls, and each session records its rounds
 * of requests and its HTTP session id. Errors reported to the session state listener go into a
 * per-test queue, after which the test waits until the session leaves the active sessions. One
 * test ends the HTTP session on the server; the other points the client at a port nothing listens
 * on.
 */
package com.solvozo.container.servlet.server;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solvozo.base.client.UISession;
import com.solvozo.base.client.launcher.CookieRequestPropertyStore;
import com.solvozo.base.client.launcher.DefaultSessionStateListener;
import com.solvozo.base.server.IContainerServices;
import com.solvozo.base.server.ISession;
import com.solvozo.base.server.ISessionProvider;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.container.servlet.client.ServletConnector;

import java.net.CookieHandler;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * A client session (UISession over the ServletConnector, with the launcher's session state listener) against the
 * web application in Jetty.
 */
public class ClientSessionTest
{
    /**
     * Static because the web application creates Provider itself and must reach the test through
     * it; add throws once four sessions are queued.
     */
    private static final BlockingQueue<ServerSession> sessions = new ArrayBlockingQueue<ServerSession>(4);

    /**
     * Filled by the session state listener callback and polled by the test with a timeout.
     */
    private final BlockingQueue<Throwable> errors = new ArrayBlockingQueue<Throwable>(4);

    @AfterClass
    public static void removeCookieHandler()
    {
        // the client's cookie store installs the JDK's cookie handler for the whole JVM
        CookieHandler.setDefault(null);
    }

    @Test
    public void sessionStartsAndEndsWithItsServerSession() throws Exception
    {
        // The settings text names Provider as the session provider.
        EmbeddedWebApp webApp = EmbeddedWebApp.start("sessionProvider=" + Provider.class.getName() + "\n");
        try
        {
            UISession session = start(new URL(webApp.get("application").getURL(), ""));
            ServerSession serverSession = sessions.poll(20, TimeUnit.SECONDS);
            assertNotNull("the server creates a session", serverSession);
            assertNotNull("the start request arrives", serverSession.rounds.poll(20, TimeUnit.SECONDS));
            // the server ends the HTTP session: its sessions are killed and the client's next round trip fails
            webApp.endHttpSession(serverSession.httpSessionId);
            // Asserted right away, so kill must have run by the time endHttpSession returns.
            assertTrue(serverSession.killed);
            // Forces a round trip with a session the server no longer knows.
            session.pingServer();
            assertNotNull("the client ends with an error", errors.poll(20, TimeUnit.SECONDS));
            waitUntilStopped(session);
        }
        finally
        {
            webApp.stop();
        }
    }

    @Test
    public void unreachableServerEndsTheSessionWithAnError() throws Exception
    {
        int port;
        // Binding port 0 and closing the socket again gives a port that was free a moment ago,
        // which the client then tries to reach.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        UISession session = start(new URL("http://localhost:" + port + "/application"));
        assertNotNull(errors.poll(20, TimeUnit.SECONDS));
        waitUntilStopped(session);
    }

    private UISession start(URL url)
    {
        UISession session = new UISession(new ServletConnector(new CookieRequestPropertyStore(url), url, 1), new Properties());
        // The listener's callback adds each reported exception to errors.
        session.addSessionStateListener(new DefaultSessionStateListener((failed, exception) -> errors.add(exception)));
        session.start();
        return session;
    }

    private static void waitUntilStopped(UISession session) throws InterruptedException
    {
        // Waits up to 200 times 50 ms, ten seconds in all, before the final check.
        for (int i = 0; i < 200 && UISession.getActiveSessions().contains(session); i++)
        {
            Thread.sleep(50);
        }
        assertTrue(!UISession.getActiveSessions().contains(session));
    }

    /** Creates {@link ServerSession}s; named in the test's settings file. */
    public static class Provider implements ISessionProvider
    {
        public Provider(IContainerServices containerServices)
        {
        }

        public ISession createSession()
        {
            ServerSession session = new ServerSession();
            // Hands the session to the test through the static queue.
            sessions.add(session);
            return session;
        }
    }

    /** Records the rounds it gets and answers each with no requests. */
    static class ServerSession implements ISession
    {
        /**
         * Capacity 16; add throws if more rounds arrive before the test takes them.
         */
        final BlockingQueue<Request[]> rounds = new ArrayBlockingQueue<Request[]>(16);

        volatile boolean killed;

        /**
         * volatile because the server's request thread writes it and the test thread reads it.
         */
        volatile String httpSessionId;

        public void activate()
        {
        }

        public void passivate()
        {
        }

        public Request[] processRequests(Request[] requests)
        {
            // Taken from the HTTP session of the request being processed, so the test can end that
            // session later.
            httpSessionId = ServletContainerAdapterHelper.currentHttpSession().getId();
            rounds.add(requests);
            // An empty array answers the round with no requests.
            return new Request[0];
        }

        public void kill()
        {
            killed = true;
        }
    }
}
