package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/**
 * Test support: a session whose requests go to a recording connector, and proxies created and driven the way the
 * server does it (see shared NOTES: new instance, setSessionAndId, register, init; then handleRequest).
 */
public class ProxyTestSupport {

    /** Connector that records the requests of each round trip and answers with no responses. */
    public static class RecordingConnector implements IConnector {
        private final List<Request> requests = new ArrayList<Request>();

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }

        @Override
        public synchronized Request[] sendRequests(Request[] sent) {
            for (Request request : sent) {
                requests.add(request);
            }
            notifyAll();
            return new Request[0];
        }

        /** Waits up to 5 s until the proxy has sent at least {@code count} requests; returns its requests. */
        public synchronized List<Request> awaitRequests(UIProxy proxy, int count) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (true) {
                List<Request> result = requestsOf(proxy);
                long left = end - System.currentTimeMillis();
                if (result.size() >= count || left <= 0) {
                    return result;
                }
                wait(left);
            }
        }

        public synchronized List<Request> requestsOf(UIProxy proxy) {
            List<Request> result = new ArrayList<Request>();
            for (Request request : requests) {
                if (request.getOid() == proxy.getId()) {
                    result.add(request);
                }
            }
            return result;
        }
    }

    protected final RecordingConnector connector = new RecordingConnector();
    protected UISession session;
    private int nextId = 1000;

    protected void startSession() throws Exception {
        session = onEdt(new Callable<UISession>() {
            @Override
            public UISession call() {
                return new UISession(connector, new Properties());
            }
        });
        session.startCommunicationController();
    }

    /**
     * Creates the proxy as UISession.newInstance does, with an empty state. Construction arguments can't travel in the
     * state: their emptied key is also the key of the invocation list that init replays; a test gives a proxy its
     * arguments by overriding createBasicObject(Object[]) and passing them on.
     */
    protected <T extends UIProxy> T create(final T proxy) throws Exception {
        return onEdt(new Callable<T>() {
            @Override
            public T call() {
                proxy.setSessionAndId(session, nextId++);
                session.getRegistry().register(proxy);
                proxy.init(new Anything());
                // the server enables the (emptied, hence all) optional events and has them sent right away
                proxy.addOptionalEventType("");
                proxy.addEventDeliveryMode("", 1);
                return proxy;
            }
        });
    }

    /** Layout constraints as the server sends them: a map whose keys are all the emptied name, here holding null. */
    protected static Anything constraints() {
        Anything constraints = new Anything();
        constraints.put("", null);
        return constraints;
    }

    /** Calls a method on the proxy as the server does. */
    protected void call(final UIProxy proxy, final String method, final Object... args) throws Exception {
        onEdt(new Callable<Object>() {
            @Override
            public Object call() {
                proxy.handleRequest(method, new Anything(args));
                return null;
            }
        });
    }

    protected static <T> T onEdt(final Callable<T> task) throws Exception {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(task.call());
                } catch (Exception e) {
                    failure.set(e);
                }
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    protected static void onEdt(final Runnable task) throws Exception {
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InvocationTargetException e) {
            // report the failed assertion or exception itself
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }
}
