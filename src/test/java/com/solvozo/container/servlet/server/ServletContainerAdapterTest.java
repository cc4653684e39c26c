/*
 * Drives the servlet end to end through one embedded web application shared by all tests, posting
 * numbered commands and checking status codes and answers. The settings file names
 * RecordingSessionProvider, so each session the servlet creates is appended to the static sessions
 * list, and lastSession hands it to the test for inspection. The commands used are 1 to create a
 * session, 3 to send a round trip of requests, 5 to keep a session alive, 2 to end one, 4 without
 * content, and 99, which is refused. The HTTP session cookie lives in the web app and is cleared
 * before every test.
 */
package com.solvozo.container.servlet.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.solvozo.base.server.IContainerServices;
import com.solvozo.base.server.ISession;
import com.solvozo.base.server.ISessionProvider;
import com.solvozo.base.shared.internal.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client's commands, posted to the servlet of the web application.
 */
public class ServletContainerAdapterTest
{
    /**
     * Static because the web app, not the test, creates the provider; sessions are added on server
     * threads, so every access locks on the list.
     */
    private static final List<RecordingSession> sessions = new ArrayList<RecordingSession>();

    /**
     * Started once for the class and shared, cookie included, by all its tests.
     */
    private static EmbeddedWebApp webApp;

    @BeforeClass
    public static void startServer() throws Exception
    {
        // Written as application.properties, so the servlet builds its sessions through the nested
        // provider class.
        webApp = EmbeddedWebApp.start("sessionProvider=" + RecordingSessionProvider.class.getName() + "\n");
    }

    @AfterClass
    public static void stopServer() throws Exception
    {
        webApp.stop();
    }

    @Before
    public void newHttpSession()
    {
        // Without this, a test would post in the HTTP session of the one before and see its
        // sessions too.
        webApp.newHttpSession();
    }

    @Test
    public void createSessionRegistersSessionsUnderNewIds() throws Exception
    {
        String first = createSession();
        String second = createSession();
        assertNotEquals(first, second);
        // Both ids start with the HTTP session id, because both posts sent the same cookie.
        assertTrue(first.startsWith(webApp.httpSessionId()));
        assertTrue(second.startsWith(webApp.httpSessionId()));
        assertEquals(200, keepAlive(second));
    }

    @Test
    public void sendRequestsAnswersEachRoundTripOnce() throws Exception
    {
        String id = createSession();
        RecordingSession session = lastSession();
        // Round 1 is answered with oid 1, and the session received the request of oid 7 that
        // postSendRequests writes.
        assertEquals(1, sendRequests(id, "a")[0].getOid());
        assertEquals(7, session.lastRequests[0].getOid());
        // Repeating round trip "a" gives the earlier answer again, while rounds stays at 2 below,
        // so processRequests ran only for "a" and "b".
        assertEquals(1, sendRequests(id, "a")[0].getOid());
        assertEquals(2, sendRequests(id, "b")[0].getOid());
        assertEquals(2, session.rounds);
        // An id no session was created under is answered with 500.
        assertEquals(500, postSendRequests(id + "x", "c").getResponseCode());
    }

    @Test
    public void stopEndsTheSessionAndUnknownCommandsAreRefused() throws Exception
    {
        String id = createSession();
        RecordingSession session = lastSession();
        assertEquals(200, keepAlive(id));
        // Command 4 has no content and is accepted.
        assertEquals(200, webApp.post(4, out -> {}).getResponseCode());
        // Command 2 with the id kills that session, after which sending requests to it fails with
        // 500.
        assertEquals(200, webApp.post(2, out -> out.writeObject(id)).getResponseCode());
        assertTrue(session.killed);
        assertEquals(500, postSendRequests(id, "a").getResponseCode());
        // An unknown command number gives 400 rather than 500.
        assertEquals(400, webApp.post(99, out -> {}).getResponseCode());
    }

    @Test
    public void endOfHttpSessionKillsItsSessions() throws Exception
    {
        createSession();
        RecordingSession session = lastSession();
        assertFalse(session.killed);
        // Invalidating the HTTP session kills every session created in it.
        webApp.endHttpSession();
        assertTrue(session.killed);
    }

    private static String createSession() throws IOException
    {
        // answer has already skipped the session URL part, so the next object is the new session
        // id.
        return (String) webApp.answer(webApp.post(1, out -> {})).readObject();
    }

    private static int keepAlive(String id) throws IOException
    {
        // Only the status matters; the answer is not read.
        return webApp.post(5, out -> out.writeObject(id)).getResponseCode();
    }

    private static Request[] sendRequests(String id, String roundTripId) throws IOException
    {
        return Request.readRequests(webApp.answer(postSendRequests(id, roundTripId)));
    }

    private static java.net.HttpURLConnection postSendRequests(String id, String roundTripId) throws IOException
    {
        // The connection is returned unread, so callers can check the status of a refused command
        // before reading any answer.
        return webApp.post(3, out -> {
            out.writeObject(id);
            out.writeObject(roundTripId);
            // One request of oid 7 that the recording session stores, so the test can see it
            // arrived.
            Request.writeRequests(new Request[] {new Request(7, "", null)}, out);
        });
    }

    private static RecordingSession lastSession()
    {
        synchronized (sessions)
        {
            // The session most recently created; each test calls this right after its own
            // createSession.
            return sessions.get(sessions.size() - 1);
        }
    }

    /** Creates {@link RecordingSession}s; named in the test's settings file. */
    public static class RecordingSessionProvider implements ISessionProvider
    {
        /**
         * The container services are accepted and ignored.
         */
        public RecordingSessionProvider(IContainerServices containerServices)
        {
        }

        public ISession createSession()
        {
            RecordingSession session = new RecordingSession();
            synchronized (sessions)
            {
                sessions.add(session);
            }
            return session;
        }
    }

    /** Answers round n with one request of oid n; records the requests and whether it was killed. */
    static class RecordingSession implements ISession
    {
        /**
         * Volatile because server threads write these fields while the test thread reads them.
         */
        volatile int rounds;

        volatile Request[] lastRequests;

        volatile boolean killed;

        public void activate()
        {
        }

        public void passivate()
        {
        }

        public Request[] processRequests(Request[] requests)
        {
            lastRequests = requests;
            // The first call answers oid 1, the second oid 2, and so on.
            return new Request[] {new Request(++rounds, "", null)};
        }

        public void kill()
        {
            killed = true;
        }
    }
}
