/*
 * Runs a UISession on a stub connector that records each batch of requests and answers only the
 * first batch. Three requests, queued in different ways within one event-thread task, are expected
 * to go out together in a single round trip in call order. The blocking send is expected to block
 * the session's input and to add a session request. The two responses are then dispatched: one to
 * the registered proxy on the event thread and one to the message service.
 */
package com.solvozo.base.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class UISessionTest {

    /** Connector that records each round trip and answers the first one with the given responses. */
    static class RoundTripConnector implements IConnector {
        /**
         * Each element is one batch passed to sendRequests, in the order sent.
         */
        final List<Request[]> roundTrips = new ArrayList<Request[]>();
        final Request[] firstResponses;

        RoundTripConnector(Request... firstResponses) {
            this.firstResponses = firstResponses;
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }

        @Override
        public synchronized Request[] sendRequests(Request[] requests) {
            roundTrips.add(requests);
            notifyAll();
            return roundTrips.size() == 1 ? firstResponses : new Request[0];
        }

        /**
         * Waits in 100 ms slices for up to 5 seconds for the first batch, then returns it.
         */
        synchronized Request[] awaitFirstRoundTrip() throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (roundTrips.isEmpty() && System.currentTimeMillis() < end) {
                wait(100);
            }
            return roundTrips.get(0);
        }
    }

    /**
     * Receives the "show" response, recording its text and whether it ran on the event thread; the
     * latch lets the test wait for it.
     */
    public static class ShowProxy extends UIProxy {
        final CountDownLatch shown = new CountDownLatch(1);
        /**
         * Volatile because these fields are written on the dispatching thread and read on the test
         * thread.
         */
        volatile String text;
        volatile boolean onEventThread;

        public void show(String text) {
            this.text = text;
            onEventThread = SwingUtilities.isEventDispatchThread();
            shown.countDown();
        }
    }

    @Test
    public void queuedRequestsGoInOneRoundTripAndResponsesAreDispatchedOnTheEventThread() throws Exception {
        final ShowProxy proxy = new ShowProxy();
        final List<String> messages = new ArrayList<String>();
        final CountDownLatch messageShown = new CountDownLatch(1);
        ClientEnvironmentAdapter.setMessageService(new IMessageService() {
            @Override
            public void handleMessage(String message) {
                messages.add(message);
                messageShown.countDown();
            }
        });
        // The first response targets oid 7 with "show"; the second, addressed to the session id,
        // is expected to reach the message service as "hello".
        RoundTripConnector connector = new RoundTripConnector(
                new Request(7, "show", new Anything(new Object[] { "shown" })),
                new Request(UISession.SESSION_ID, "", new Anything("hello")));
        final UISession session = new UISession(connector, new Properties());
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // Registered under id 7, the oid the "show" response addresses.
                proxy.setSessionAndId(session, 7);
                session.getRegistry().register(proxy);
                proxy.init(new Anything());
            }
        });
        session.startCommunicationController();
        // Waits until the session is idle so that the requests below form a batch of their own.
        session.waitForIdle();

        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // The three sends happen in one event-thread task, so the connector sees them in a
                // single batch.
                session.sendDeferredRequest(7, "deferred", null);
                session.send(7, "sent", null);
                session.sendBlocking(7, "blocking", null);
            }
        });

        Request[] roundTrip = connector.awaitFirstRoundTrip();
        String[] names = new String[roundTrip.length];
        for (int i = 0; i < roundTrip.length; i++) {
            names[i] = roundTrip[i].getName();
        }
        // the session adds its (emptied) request that it is blocked
        assertArrayEquals(new String[] { "deferred", "sent", "blocking", "" }, names);
        // The added fourth request is addressed to the session itself.
        assertEquals(UISession.SESSION_ID, roundTrip[3].getOid());
        // The blocking send is expected to leave the session's input blocked.
        assertTrue(InputBlocker.isBlockedSession(session));

        assertTrue(proxy.shown.await(5, TimeUnit.SECONDS));
        assertEquals("shown", proxy.text);
        assertTrue(proxy.onEventThread);
        assertTrue(messageShown.await(5, TimeUnit.SECONDS));
        assertEquals("hello", messages.get(0));
        // Clears the blocked state registered for this session before the test ends.
        InputBlocker.disposeSession(session);
    }
}
