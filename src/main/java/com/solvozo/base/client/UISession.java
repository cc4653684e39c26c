/*
 * Client side of a user session. UI code queues requests through the inner
 * CommunicationController, whose own thread collects them, sends them in batches over the
 * IConnector and posts the responses back to the event dispatch thread. There processRequest
 * routes each response to the ICallable registered for its oid. The session handles its own
 * requests, which create proxies from data the server registered in advance, dispose proxies or
 * report server errors. A server error leads to stopOnError, which interrupts the communication
 * thread and then runs StopSessionTask on the event dispatch thread. Flags such as disposing,
 * flushingDirtyData and addingPendingRequests are shared between these steps and decide how send
 * queues a request.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ClassUtilities;
import com.valnevo.common.JdkUtilities;
import com.valnevo.common.ThrowableUtilities;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.valnevo.javaparser.Hide;
import com.solvozo.base.client.util.AWTUtilities;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICallable;
import com.solvozo.base.shared.RemoteException;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Oid;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.VersionInfo;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * This class represents a user session.
 */
@Hide
public class UISession implements ICallable {

    // encoded messages and request names of the session
    private static final String[] STRINGS = {
            decodeSessionString(""), decodeSessionString(""), decodeSessionString(""),
            decodeSessionString(""), decodeSessionString(""), decodeSessionString(""),
            decodeSessionString(""), decodeSessionString(""), decodeSessionString(""),
            decodeSessionString(""), decodeSessionString(""), decodeSessionString(""),
            decodeSessionString(""), decodeSessionString(""), decodeSessionString(""),
            decodeSessionString(""), decodeSessionString(""), decodeSessionString(""),
            decodeSessionString(""), decodeSessionString(""), decodeSessionString(""),
            decodeSessionString(""), decodeSessionString(""), decodeSessionString(""),
            decodeSessionString(""), decodeSessionString(""), decodeSessionString(""),
            decodeSessionString(""), decodeSessionString(""), decodeSessionString(""),
            decodeSessionString(""), decodeSessionString(""), decodeSessionString(""),
            decodeSessionString(""), decodeSessionString(""), decodeSessionString(""),
            decodeSessionString(""), decodeSessionString(""), decodeSessionString("")
    };

    static {
        VersionInfo.addVersionInfo(UISession.class, decodeSessionString(""));
    }

    static final Logger logger = Logger.getLogger(UISession.class);

    /**
     * Attaches a session to the current thread. It is set around request processing, around
     * invokeLater tasks and for each pass of the communication loop, and cleared afterwards.
     */
    private static final ThreadLocal<UISession> currentSession = new ThreadLocal<UISession>();

    public static final int SESSION_ID = 1;
    /**
     * Holds only sessions whose start completed without an exception. start adds to it,
     * StopSessionTask removes from it, and exitIfLastSession checks whether it is empty.
     */
    final static ArrayList<UISession> activeSessions = new ArrayList<UISession>();

    // encoded strings of the session start task
    private static final String[] START_TASK_STRINGS = {
            decodeWithKey("", 70, 110, 25, 19, 58),
            decodeWithKey("", 70, 110, 25, 19, 58),
            decodeWithKey("", 70, 110, 25, 19, 58)
    };
    private static final String PING_REQUEST_NAME = decodeWithKey("", 41, 53, 93, 16, 79);
    private static final String PAUSE_REQUEST_NAME = decodeWithKey("", 111, 54, 31, 66, 37);
    private static final String MESSAGE_REQUEST_NAME = decodeWithKey("", 20, 62, 126, 55, 20);

    // encoded strings of the communication controller
    private static final String[] CONTROLLER_STRINGS = {
            decodeWithKey("", 78, 19, 99, 12, 99), decodeWithKey("", 78, 19, 99, 12, 99),
            decodeWithKey("", 78, 19, 99, 12, 99), decodeWithKey("", 78, 19, 99, 12, 99),
            decodeWithKey("", 78, 19, 99, 12, 99), decodeWithKey("", 78, 19, 99, 12, 99),
            decodeWithKey("", 78, 19, 99, 12, 99), decodeWithKey("", 78, 19, 99, 12, 99),
            decodeWithKey("", 78, 19, 99, 12, 99), decodeWithKey("", 78, 19, 99, 12, 99),
            decodeWithKey("", 78, 19, 99, 12, 99), decodeWithKey("", 78, 19, 99, 12, 99)
    };

    // encoded strings of the stop task
    private static final String[] STOP_TASK_STRINGS = {
            decodeWithKey("", 103, 68, 96, 121, 127),
            decodeWithKey("", 103, 68, 96, 121, 127)
    };

    final IConnector connector;
    final Properties userParameters;
    final List<ISessionStateListener> sessionStateListeners;
    final StopLatch stopLatch;
    /**
     * Not final because StopSessionTask sets both this and the registry to null at the end of a
     * stop.
     */
    CommunicationController communicationController;
    Registry registry;
    private final UnblockWaiter unblockWaiter;
    /**
     * Creation data sent ahead by the server, keyed by oid. newInstance removes an entry when it
     * builds the proxy, so each entry is used at most once.
     */
    private final Map<Oid, Anything> pendingProxyData;
    private static boolean exitOnLastSessionStop = false;

    /**
     * Set only by stopOnError and never reset. While it is set, queueRequest drops requests and
     * the owner methods return false or do nothing.
     */
    boolean disposing;
    private boolean handlingRequest;
    Throwable error;
    /**
     * This flag, flushingPendingEvent and addingPendingRequests are true only during a single
     * owner callback. send and enqueueRequest read them to choose the request type and to decide
     * whether to flush.
     */
    private boolean flushingDirtyData;
    private boolean flushingPendingEvent;
    boolean addingPendingRequests;
    private ServerInfo serverInfo;

    /**
     * Only prepares state; no thread starts until start or startCommunicationController. The
     * session registers itself in the registry, and getId returns SESSION_ID, the id its own
     * requests carry.
     */
    public UISession(IConnector connector, Properties userParams) {
        AssertUtilities.assertNotNull(connector, STRINGS[23]);
        AssertUtilities.assertNotNull(userParams, STRINGS[22]);

        logger.log(Level.INFO, STRINGS[18], new Object[]{connector, userParams});

        // Installed before any session work, since waitForIdle and collectRequests wait on this
        // queue.
        FilteringEventQueue.ensureIsInstalled();

        this.connector = connector;
        this.communicationController = new CommunicationController();
        userParameters = userParams;
        this.pendingProxyData = new HashMap<Oid, Anything>();
        this.registry = new Registry();
        this.registry.register(this);
        sessionStateListeners = new ArrayList<ISessionStateListener>();
        disposing = false;
        handlingRequest = false;
        flushingDirtyData = false;
        flushingPendingEvent = false;
        addingPendingRequests = false;
        stopLatch = new StopLatch();
        unblockWaiter = new UnblockWaiter();
    }

    public static void setExitOnLastSessionStop(boolean exitOnLastSessionStop) {
        UISession.exitOnLastSessionStop = exitOnLastSessionStop;
    }

    public static List<UISession> getActiveSessions() {
        // Returns a shallow copy, so callers can iterate over it while sessions start or stop.
        return (List)activeSessions.clone();
    }

    public CoderRegistry getCoderRegistry() {
        // Gives null unless the connector also implements IClientCoderRegistryHolder.
        final IClientCoderRegistryHolder clientCoderRegistryHolder = (connector instanceof IClientCoderRegistryHolder) ? (IClientCoderRegistryHolder)connector : null;
        return (clientCoderRegistryHolder != null) ? clientCoderRegistryHolder.getClientCoderRegistry() : null;
    }

    public Registry getRegistry() {
        return registry;
    }

    /**
     * Returns the UISession for the current thread.
     * @see UISession#setCurrentSession(com.solvozo.base.client.UISession) 
     * @return null if no session is set for the current thread.
     */
    public static UISession currentSession() {
        return currentSession.get();
    }

    public synchronized void addSessionStateListener(ISessionStateListener listener) {
        AssertUtilities.assertNotNull(listener, STRINGS[6]);
        sessionStateListeners.add(listener);
    }

    public synchronized void removeSessionStateListener(ISessionStateListener listener) {
        AssertUtilities.assertNotNull(listener, STRINGS[6]);
        sessionStateListeners.remove(listener);
    }

    /**
     * Iterates over an array snapshot, so a listener may add or remove listeners during the
     * callback. An exception from a listener stops the loop and propagates to start, whose catch
     * reports it.
     */
    private synchronized void fireSessionStarted() throws Exception {
        for (ISessionStateListener listener : sessionStateListeners.toArray(ISessionStateListener.SESSION_STATE_LISTENER_EMPTY_ARRAY)) {
            listener.sessionStarted(this);
        }
    }

    /**
     * Declared to throw so that StopSessionTask can tell a ConnectorException apart from other
     * failures.
     */
    final synchronized void fireSessionEnded() throws Exception {
        for (ISessionStateListener listener : sessionStateListeners.toArray(ISessionStateListener.SESSION_STATE_LISTENER_EMPTY_ARRAY)) {
            listener.sessionEnded(this);
        }
    }

    /**
     * Exceptions from a listener are not caught here, so a throwing listener keeps the listeners
     * after it from being called.
     */
    synchronized void fireSessionError(Throwable throwable) {
        for (ISessionStateListener listener : sessionStateListeners.toArray(ISessionStateListener.SESSION_STATE_LISTENER_EMPTY_ARRAY)) {
            listener.sessionError(this, throwable);
        }
    }

    @Override
    public int getId() {
        return SESSION_ID;
    }

    /**
     * Returns the instance registered for the oid of the given description, creating a new proxy if none is
     * registered yet.
     * @param update update description
     * @return registered instance, or null if the description is empty
     */
    public ICallable find(final Anything update) {
        // An oid that is already registered returns the existing instance. An unknown oid goes to
        // newInstance, which throws IllegalStateException unless registerPendingInstances stored
        // data for that oid first.
        if (update == null || update.toObject() == null) {
            logger.log(Level.WARNING, STRINGS[36]);
            return null;
        }
        final Oid oid = Oid.fromAnything(update);
        ICallable model = registry.find(oid.getId());
        if (model == null) {
            model = newInstance(update);
        }
        return model;
    }

    public void send(final int callbackId, final String event, final Anything data) {
        // During a flush the request becomes a DeferredRequest. While pending requests are being
        // collected it becomes a PendingRequest, and otherwise a plain Request. If a flush runs
        // inside the collection, the flush check comes first and a DeferredRequest results.
        if (flushingDirtyData || flushingPendingEvent) {
            sendDeferredRequest(callbackId, event, data);
        } else if (addingPendingRequests) {
            queueRequest(new PendingRequest(callbackId, event, data));
        } else {
            queueRequest(new Request(callbackId, event, data));
        }
    }

    void queueRequest(Request request) {
        // Drops requests once a stop has begun. This also keeps the null controller left by
        // StopSessionTask from being used, since disposing stays set.
        if (!disposing) {
            communicationController.enqueueRequest(request);
        }
    }

    public void sendDeferredRequest(final int callbackId, final String event, final Anything data) {
        queueRequest(new DeferredRequest(callbackId, event, data));
    }

    @SuppressWarnings("unchecked")
    @Deprecated
    public UIProxy getManaged(Class declaredClass, Object request) {
        if (request == null) {
            return null;
        }
        if (request instanceof UIProxy) {
            return checkProxy(declaredClass, request);
        } else if (request instanceof Anything) {
            return checkProxy(declaredClass, find((Anything)request));
        } else {
            throw new IllegalArgumentException(STRINGS[31] + request + (""));
        }
    }

    @SuppressWarnings("unchecked")
    @Deprecated
    public UIProxy getManaged(Class expectedClass, Object request, boolean createInstance) {
        // createInstance is not used; the call behaves exactly like the two-argument form.
        return getManaged(expectedClass, request);
    }

    private UIProxy checkProxy(Class expectedClass, Object result) {
        // A null result always passes. A non-null result passes only if it is an instance of
        // expectedClass, so with a null expectedClass every non-null result is rejected.
        if (result != null && (expectedClass == null || !expectedClass.isInstance(result))) {
            throw new IllegalArgumentException(STRINGS[38] + result + STRINGS[37] + expectedClass + (""));
        }
        return (UIProxy)result;
    }

    /**
     * Runs the startup steps synchronously on the event dispatch thread and returns after them.
     * The session joins activeSessions only if every step succeeded, including the listeners'
     * sessionStarted. On failure the error goes to the listeners, and the JVM may exit if no other
     * session is active.
     */
    public void start() {
        logger.info(STRINGS[19] + VersionInfo.getSpecificationVersion() + STRINGS[20] + VersionInfo.getLicenseVersion() + STRINGS[20] + VersionInfo.getImplementationVersion());
        logger.log(Level.INFO, STRINGS[18]);
        AWTUtilities.invokeAndWaitWithoutInterruptedException(new Runnable() {

            @Override
            public void run() {
                try {
                    logger.log(Level.INFO, START_TASK_STRINGS[1]);
                    checkJavaVersion();
                    // Links unblockWaiter to InputBlocker, so waitForIdle wakes when this session
                    // is unblocked.
                    InputBlocker.addBlockedSessionListener(UISession.this, unblockWaiter);
                    communicationController.startThread();
                    fireSessionStarted();
                    activeSessions.add(UISession.this);
                    logger.log(Level.INFO, START_TASK_STRINGS[2]);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, START_TASK_STRINGS[0], e);
                    fireSessionError(e);
                    exitIfLastSession();
                }
            }
        });
        logger.log(Level.INFO, STRINGS[21]);
    }

    public void startConnector() throws ConnectorException {
        connector.start();
    }

    public void stopConnector() throws ConnectorException {
        connector.stop();
    }

    /**
     * startThread does nothing while the thread is alive, so repeated calls have no further
     * effect.
     */
    public void startCommunicationController() {
        AWTUtilities.invokeAndWaitWithoutInterruptedException(new Runnable() {

            @Override
            public void run() {
                communicationController.startThread();
            }
        });
    }

    /**
     * Queues a ping request on the event dispatch thread.
     */
    public void pingServer() {
        AWTUtilities.invokeAndWaitWithoutInterruptedException(new Runnable() {

            @Override
            public void run() {
                queueRequest(new Request(SESSION_ID, PING_REQUEST_NAME, null));
            }
        });
    }

    /**
     * Queues directly instead of going through send, so this request is never turned into a
     * DeferredRequest or PendingRequest.
     */
    public void sendStartApplication() {
        final ClientInfo clientInfo = ClientEnvironmentAdapter.getClientInfo();
        clientInfo.updateUIDefaults();
        final Anything data = new Anything();
        data.put(STRINGS[26], VersionInfo.getVersion());
        data.put(STRINGS[25], clientInfo);
        data.put(STRINGS[27], userParameters);

        queueRequest(new Request(SESSION_ID, STRINGS[24], data));
    }

    /**
     * sends a resume application command
     */
    public void sendResumeApplication() {
        // Goes through send, so the request type follows the current flush and collection state.
        send(SESSION_ID, STRINGS[32], null);
    }

    /**
     * sends a pause application command on the event dispatch thread and blocks until
     * the session stop has completed.
     */
    public void sendPauseApplicationAndWait() {
        // Returns only after a stop has completed or the thread is interrupted, because the latch
        // is released only by StopSessionTask. It cannot be called on the event dispatch thread,
        // since SwingUtilities.invokeAndWait rejects that.
        if (!disposing) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        send(SESSION_ID, PAUSE_REQUEST_NAME, null);
                    }
                });

                stopLatch.waitForStopCompleted();
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller. The method then returns without the
                // stop having completed.
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException ex) {
                ThrowableUtilities.handleInvocationTargetException(STRINGS[5], ex);
            }
        }
    }

    /**
     * sends a stop application command immediately and blocks until
     * the session stop has completed.
     */
    public void sendStopApplicationAndWait() {
        sendStopApplicationAndWait(null);
    }

    /**
     * sends a stop application command immediately and blocks until
     * the session stop has completed.
     */
    public void sendStopApplicationAndWait(final Throwable throwable) {
        // Same waiting rules as the pause variant. A null throwable sends an error request with an
        // empty Anything.
        if (!disposing) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        sendError(throwable);
                    }
                });

                stopLatch.waitForStopCompleted();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException ex) {
                ThrowableUtilities.handleInvocationTargetException(STRINGS[5], ex);
            }
        }
    }

    void sendError(final Throwable throwable) {
        queueRequest(createErrorRequest(throwable));
    }

    @SuppressWarnings("ThrowableResultIgnored")
    private Request createErrorRequest(Throwable throwable) {
        // keep only the first error
        if (error == null) {
            // handleServerError later prefers this recorded client error over the throwable the
            // server returns.
            error = throwable;
        }
        // Example: with a null throwable the payload is an empty Anything. Otherwise the throwable
        // is wrapped in a RemoteException.
        return new Request(SESSION_ID, STRINGS[4], throwable == null ? new Anything() : new Anything(new RemoteException(throwable)));
    }

    /**
     * Only the first call starts a stop. The controller interrupts and joins the communication
     * thread on a new thread, then posts StopSessionTask to the event dispatch thread.
     */
    private void stopOnError(Throwable throwable) {
        logger.log(Level.INFO, STRINGS[18], throwable);
        if (!disposing) {
            // Set before the stop begins, so requests queued and responses dispatched from now on
            // are already ignored.
            disposing = true;
            communicationController.stopThenRun(new StopSessionTask(this, throwable));
        }
        logger.log(Level.INFO, STRINGS[21]);
    }

    static void exitIfLastSession() {
        // Exits only when enabled through setExitOnLastSessionStop and no started session remains.
        // A SecurityException from a refused exit leaves the process running.
        if (exitOnLastSessionStop && activeSessions.isEmpty()) {
            try {
                System.exit(0);
            } catch (java.lang.SecurityException ex) {
                // ignore
            }
        }
    }

    /**
     * adds the given pending event owner for flushing before further requests are queued.
     * @return false while the session is disposing, else the result of adding the owner
     */
    public boolean addPendingEventOwner(IPendingEventOwner owner) {
        return disposing ? false : communicationController.addPendingEventOwner(owner);
    }

    /**
     * removes the given pending event owner from the queue.
     * @return false while the session is disposing, else the result of removing the owner
     */
    public boolean removePendingEventOwner(IPendingEventOwner owner) {
        return disposing ? false : communicationController.removePendingEventOwner(owner);
    }

    /**
     * adds the given data owner for flushing before further requests are queued.
     * @return false while the session is disposing, else the result of adding the owner
     */
    public boolean addDirtyDataOwner(IDirtyDataOwner owner) {
        return disposing ? false : communicationController.addDirtyDataOwner(owner);
    }

    /**
     * removes the given data owner from the queue.
     * @return false while the session is disposing, else the result of removing the owner
     */
    public boolean removeDirtyDataOwner(IDirtyDataOwner owner) {
        return disposing ? false : communicationController.removeDirtyDataOwner(owner);
    }

    /**
     * The proxy receives its session and id and is registered before init runs, so lookups of its
     * oid made during init already find it.
     */
    public UIProxy newInstance(Anything description) {
        Oid oid = Oid.fromAnything(description);
        Anything data = pendingProxyData.remove(oid);
        // Data is removed on use, so creating the same oid a second time fails here unless the
        // server registered fresh data.
        if (data == null) {
            throw new IllegalStateException(String.format(STRINGS[34], oid));
        }
        final String className = (String)data.getObject(STRINGS[33]);
        UIProxy proxy = createProxy(className);
        proxy.setSessionAndId(this, oid.getId());
        registry.register(proxy);
        proxy.init(data);
        return proxy;
    }

    /**
     * Creates className reflectively as a UIProxy. A failure is logged with the class name and
     * rethrown. The cast to T is unchecked.
     */
    protected <T extends UIProxy> T createProxy(String className) {
        try {
            return (T)ClassUtilities.createInstance(className, UIProxy.class);
        } catch (IllegalArgumentException e) {
            logger.log(Level.WARNING, String.format(STRINGS[28], className), e);
            throw e;
        }
    }

    @Override
    public void handleRequest(final String name, final Anything param) {
        if (name.equals(STRINGS[11])) {
            showMessage(param);
        } else if (name.equals(STRINGS[9])) {
            registerPendingInstances(param);
        } else if (name.equals(STRINGS[17])) {
            newInstance(param);
        } else if (name.equals(STRINGS[15])) {
            Toolkit.getDefaultToolkit().beep();
        } else if (name.equals(STRINGS[8])) {
            handleServerError(param);
        } else if (name.equals(STRINGS[7])) {
            InputBlocker.removeBlockedSession(this);
        } else if (name.equals(STRINGS[14])) { // explizitly dispose the object
            disposeProxies(param);
        } else if (name.equals(STRINGS[12])) {
            // nothing to do
        } else if (name.equals(STRINGS[13])) {
            this.serverInfo = (ServerInfo)param.toObject();

        } else if (name.equals(STRINGS[16])) {
            // Changes the default locale of the whole JVM, not only of this session.
            final Locale defaultLocale = (Locale)param.toObject();
            Locale.setDefault(defaultLocale);
        } else {
            logger.log(Level.WARNING, STRINGS[10] + name + "" + param + "");
        }
    }

    private void registerPendingInstances(Anything pendingDataInstances) {
        // An oid that is already pending has its data replaced by the new entry.
        Map<Oid, Anything> oidToAnything = (Map<Oid, Anything>)pendingDataInstances.toObject();
        pendingProxyData.putAll(oidToAnything);
    }

    private void handleServerError(Anything param) {
        // Example: if createErrorRequest recorded a client error, the stop uses that error and
        // clears it. Otherwise an isNull param stops without a cause, and any other param is cast
        // to Throwable.
        if (error != null) {
            stopOnError(error);
            error = null;
        } else {
            Throwable throwable = param.isNull() ? null : (Throwable)param.toObject();
            stopOnError(throwable);
        }
    }

    private void disposeProxies(Anything param) {
        // Ids that are not registered are skipped, so repeated dispose requests for the same id do
        // nothing.
        final int[] ids = param.asIntArray(-1);
        for (int i = 0; i < ids.length; i++) {
            if (registry.isRegistered(ids[i])) {
                ICallable remoteInstance = registry.find(ids[i]);
                registry.unregister(ids[i]);
                // The instance is unregistered before dispose runs, so it can no longer be found
                // during or after its disposal.
                if (remoteInstance instanceof UIProxy) {
                    ((UIProxy)remoteInstance).dispose();
                }
            }
        }
    }

    private void showMessage(final Anything param) {
        final IMessageService messageService = ClientEnvironmentAdapter.getMessageService();
        // An empty fallback is used when param holds no string.
        final String message = param.asString("");
        if (messageService != null) {
            messageService.handleMessage(message);
        } else {
            logger.log(Level.WARNING, STRINGS[29] + message + STRINGS[30]);
        }
    }

    /**
     * Runs on the event dispatch thread for each response. The current session and handlingRequest
     * are set around the call and always reset in finally. Any throwable, including the
     * NullPointerException when find returns null for the oid, is logged and sent back as an error
     * request instead of reaching the event queue.
     */
    void processRequest(final Request request) {
        try {
            if (logger.isEnabledFor(Level.FINEST)) {
                logger.log(Level.FINEST, STRINGS[18], request);
            }
            setCurrentSession(this);
            handlingRequest = true;

            ICallable callable = registry.find(request.getOid());
            callable.handleRequest(request.getName(), request.getArgs());
        } catch (Throwable throwable) {
            logger.log(Level.SEVERE, String.format(STRINGS[35], request), throwable);
            sendError(throwable);
        } finally {
            this.handlingRequest = false;
            setCurrentSession(null);

            if (logger.isEnabledFor(Level.FINEST)) {
                logger.log(Level.FINEST, STRINGS[21]);
            }
        }
    }

    /**
     * This method inserts an event at the end of the event queue for processing on the AWT event dispatching thread.
     * The {@linkplain UISession#currentSession()} is correctly set for the executed event.
     */
    public void invokeLater(final Runnable runnable) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Cleared in finally, so a throwing runnable does not leave this session attached
                // to the event dispatch thread.
                try {
                    setCurrentSession(UISession.this);
                    runnable.run();
                } finally {
                    setCurrentSession(null);
                }
            }
        });
    }

    /**
     * This method sends the request and afterwards blocks the session from the event dispatch thread.
     */
    public void sendBlocking(final int oid, final String event, final Anything data) {
        // The request is queued first; the blocked mark is applied afterwards by a separate event
        // dispatch task.
        if (disposing) {
            return;
        }
        send(oid, event, data);
        sendWhenUnblocked();
    }

    /**
     * Marks the session as blocked on the event dispatch thread and queues a request, unless the session is
     * blocked already.
     */
    private void sendWhenUnblocked() {
        SwingUtilities.invokeLater(new BlockedSessionTask(this));
    }

    public static void setCurrentSession(UISession session) {
        currentSession.set(session);
    }

    /**
     * This method sends the given message to the server
     */
    public void sendMessage(final String message) {
        // Unlike the other send methods, this throws IllegalStateException during a stop instead
        // of silently doing nothing.
        if (!disposing) {
            AWTUtilities.invokeAndWaitWithoutInterruptedException(new Runnable() {

                @Override
                public void run() {
                    queueRequest(new Request(SESSION_ID, MESSAGE_REQUEST_NAME, new Anything(message)));
                }
            });
        } else {
            throw new IllegalStateException(STRINGS[0]);
        }
    }

    public Properties getUserParameters() {
        return userParameters;
    }

    /**
     * Waits until the event queue, the communication thread and the input blocker are idle. The
     * whole sequence repeats while a round trip finished during the pass, since its responses may
     * have queued new events. Example: in a pass where the server answered, the listener sets the
     * flag to true and forces another pass; a pass with no round trip ends the loop.
     */
    public void waitForIdle() throws InterruptedException {

        // A one-element array lets the anonymous listener write the flag. It is reset at the top
        // of each pass, so only a round trip in that pass sets it again.
        final boolean[] roundTripEnded = {true};
        ActionListener listener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                roundTripEnded[0] = true;
            }
        };
        // The controller is null after a completed stop, so these steps are skipped then.
        if (communicationController != null) {
            communicationController.addRoundTripListener(listener);
        }
        try {
            do {
                roundTripEnded[0] = false;
                FilteringEventQueue.waitForIdle();
                if (communicationController != null) {
                    communicationController.waitForIdle();
                }
                FilteringEventQueue.waitForIdle();
                unblockWaiter.waitForUnblocked();

                // During a stop, waits for StopSessionTask as well, so the method returns only
                // after cleanup.
                if (disposing) {                   
                    stopLatch.waitForStopCompleted();
                }

            } while (roundTripEnded[0] != false);

        } finally {
            if (communicationController != null) {
                communicationController.removeRoundTripListener(listener);
            }
        }
    }

    /**
     * The IllegalStateException thrown here is caught in start, which reports it to the listeners.
     */
    private static void checkJavaVersion() {
        if (!JdkUtilities.isJavaVersionGreaterOrEqual(STRINGS[1])) {
            logger.log(Level.SEVERE, STRINGS[3], JdkUtilities.getJavaVersion());
            throw new IllegalStateException(STRINGS[2]);
        }
    }

    public boolean isHandlingRequest() {
        return handlingRequest;
    }

    public boolean isFlushingPendingEvent() {
        return flushingPendingEvent;
    }

    public boolean isFlushingDirtyData() {
        return flushingDirtyData;
    }

    public void run(boolean isInteractionScope, Runnable runnable) {
        // Delegates to runWithQueues, which decides from the flag which owner lists the runnable
        // works with.
        communicationController.runWithQueues(isInteractionScope, runnable);
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public void addPendingRequestsOwner(IPendingRequestsOwner pendingRequestsOwner) {
        // Owners added during a stop are ignored and never asked for requests.
        if (!disposing) {
            communicationController.addPendingRequestsOwner(pendingRequestsOwner);
        }
    }

    public static void invokeAndWait(Runnable runnable) throws InterruptedException {
        AWTUtilities.invokeAndWait(runnable);
    }

    // XOR decoding of the string tables, the key repeats every five characters
    static String decodeWithKey(String encoded, int... key) {
        // The key array must hold at least five values, since every fifth character wraps to
        // key[0]. Example: the sixth character uses key[0] again. XOR is its own inverse, so the
        // same call both encodes and decodes. The result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char)(chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    private static String decodeSessionString(String encoded) {
        char[] chars = encoded.toCharArray();
        // Only a one-character input gets an extra XOR with 0x27 before the shared five-value key
        // is applied. Longer inputs go straight to decodeWithKey.
        if (chars.length == 1) {
            chars[0] ^= 0x27;
        }
        return decodeWithKey(new String(chars), 77, 34, 64, 32, 39);
    }

    /**
     * Owns the communication thread and the queues it shares with the event dispatch thread. Its
     * monitor guards the request list, the pending requests owners and roundTripPending. Each
     * change to these calls notifyAll, so waitForRequests and waitForIdle re-check their
     * conditions.
     */
    class CommunicationController implements Runnable {

        private Thread communicationThread;
        private final Set<IPendingRequestsOwner> pendingRequestsOwners;
        private PendingRequestList pendingRequests;
        private UniqueEntriesList<IDirtyDataOwner> dirtyDataOwners;
        private UniqueEntriesList<IPendingEventOwner> pendingEventOwners;
        private boolean roundTripPending;
        private final List<ActionListener> roundTripListeners;

        CommunicationController() {
            // Created here but not started; startThread replaces it with a fresh thread when it is
            // not alive.
            communicationThread = new Thread(this, CONTROLLER_STRINGS[6]);
            pendingRequests = new PendingRequestList();
            dirtyDataOwners = new UniqueEntriesList<IDirtyDataOwner>();
            pendingEventOwners = new UniqueEntriesList<IPendingEventOwner>();
            pendingRequestsOwners = new HashSet<IPendingRequestsOwner>();
            roundTripPending = false;
            roundTripListeners = new ArrayList<ActionListener>();
        }

        void startThread() {
            logger.log(Level.INFO, CONTROLLER_STRINGS[5]);
            // A thread that has ended, for example after an interrupt, is replaced rather than
            // restarted, because a Java Thread can be started only once.
            if (communicationThread != null) {
                if (communicationThread.isAlive()) {
                    logger.log(Level.INFO, CONTROLLER_STRINGS[7]);
                    return;
                }
            }

            communicationThread = new Thread(this, CONTROLLER_STRINGS[6]);
            communicationThread.start();
            logger.log(Level.INFO, CONTROLLER_STRINGS[7]);
        }

        /**
         * Each pass collects at least one request, sends them as one batch, posts the responses
         * and notifies the round-trip listeners. If VersionInfo is inconsistent, the batch is
         * replaced by one error request, and after that exchange the thread waits until
         * interrupted. An interrupt from StopTask ends the loop quietly. Any other throwable stops
         * the session through stopOnError on the event dispatch thread.
         */
        @Override
        public void run() {
            boolean hasError = false;

            try {
                while (true) {
                    setCurrentSession(UISession.this);
                    Request[] requests = collectRequests();

                    if (!VersionInfo.isConsistent()) {
                        requests = new Request[]{createErrorRequest(new IllegalStateException(VersionInfo.getInconsistentMessage()))};
                        hasError = true;
                    }

                    final Request[] responses = connector.sendRequests(requests);
                    dispatchResponses(responses);
                    notifyRoundTripListeners();
                    setCurrentSession(null);

                    while (hasError) {
                        // Parks the thread until StopTask interrupts it; waitForever never returns
                        // normally.
                        waitForever();
                    }
                }
            } catch (InterruptedException ie) {
                logger.log(Level.INFO, CONTROLLER_STRINGS[10]);
                setCurrentSession(null);
            } catch (final Throwable throwable) {
                setCurrentSession(null);
                logger.log(Level.SEVERE, CONTROLLER_STRINGS[9], throwable);
                try {
                    // stopOnError only starts a new StopTask thread and returns, so this thread
                    // can end and that task's join completes.
                    AWTUtilities.invokeAndWait(new Runnable() {

                        @Override
                        public void run() {
                            stopOnError(throwable);
                        }
                    });
                } catch (InterruptedException e) {
                    logger.log(Level.SEVERE, CONTROLLER_STRINGS[10]);
                }
            }
        }

        private synchronized void waitForever() throws InterruptedException {
            while (true) {
                wait();
            }
        }

        /**
         * Runs on its own thread because the join waits for the communication thread, which may
         * itself be waiting in invokeAndWait for the event dispatch thread. Joining on the event
         * dispatch thread could therefore deadlock.
         */
        void stopThenRun(Runnable task) {
            new Thread(new StopTask(task)).start();
        }

        boolean addDirtyDataOwner(IDirtyDataOwner owner) {
            assert owner != null : CONTROLLER_STRINGS[1];
            return dirtyDataOwners.add(owner);
        }

        boolean removeDirtyDataOwner(IDirtyDataOwner owner) {
            assert owner != null : CONTROLLER_STRINGS[1];
            return dirtyDataOwners.remove(owner);
        }

        /**
         * The list is cleared before the owners run, so an owner that becomes dirty again during
         * the flush is kept for the next flush. While the flag is set, requests sent by an owner
         * become DeferredRequest and are appended without a further flush.
         */
        private void flushDirtyData() {
            // don't flush dirty data while already flushing dirty data
            if (outerSession().flushingDirtyData) {
                return;
            }
            // take all actual dirty data and flush it
            IDirtyDataOwner[] entries = dirtyDataOwners.toArray(IDirtyDataOwner.DIRTY_DATA_OWNER_EMPTY_ARRAY);
            dirtyDataOwners.clear();
            for (IDirtyDataOwner entry : entries) {
                try {
                    flushingDirtyData = true;
                    entry.flushDirtyData();
                    flushingDirtyData = false;
                } catch (Throwable e) {
                    logger.log(Level.SEVERE, String.format(CONTROLLER_STRINGS[4], entry), e);
                    flushingDirtyData = false;
                    sendError(e);
                }
            }
        }

        boolean addPendingEventOwner(IPendingEventOwner owner) {
            assert owner != null : CONTROLLER_STRINGS[2];
            return pendingEventOwners.add(owner);
        }

        boolean removePendingEventOwner(IPendingEventOwner owner) {
            assert owner != null : CONTROLLER_STRINGS[2];
            return pendingEventOwners.remove(owner);
        }

        /**
         * Same pattern as flushDirtyData, using its own flag, list and error message.
         */
        private void flushPendingEvents() {
            // don't flush pending events while already flushing pending events
            if (outerSession().flushingPendingEvent) {
                return;
            }
            // take all actual pending events and flush it
            IPendingEventOwner[] entries = pendingEventOwners.toArray(IPendingEventOwner.PENDING_EVENT_OWNER_EMPTY_ARRAY);
            pendingEventOwners.clear();
            for (IPendingEventOwner entry : entries) {
                try {
                    flushingPendingEvent = true;
                    entry.flushPendingEvent();
                    flushingPendingEvent = false;
                } catch (Throwable e) {
                    logger.log(Level.SEVERE, String.format(CONTROLLER_STRINGS[8], entry), e);
                    flushingPendingEvent = false;
                    sendError(e);
                }
            }
        }

        /**
         * Flushes dirty data, then pending events, before appending the request, so requests from
         * those flushes end up ahead of it in the queue. During a flush or while pending requests
         * are being added, the request is only appended. notifyAll wakes waitForRequests and
         * waitForIdle.
         */
        synchronized void enqueueRequest(Request request) {
            if (!outerSession().addingPendingRequests) {
                if (!outerSession().flushingDirtyData && !outerSession().flushingPendingEvent) {
                    flushDirtyData();
                    flushPendingEvents();
                    pendingRequests.add(request);
                } else {
                    pendingRequests.add(request);
                }
            } else {
                pendingRequests.add(request);
            }
            notifyAll();
        }

        private synchronized Request[] takeRoundtripRequests() {
            // Takes what the request list says should go to the server now; notifyAll lets
            // waitForIdle re-check after the list changed.
            final Request[] actualRoundtripRequests = pendingRequests.getRequestsForRoundtrip();
            notifyAll();
            return actualRoundtripRequests;
        }

        synchronized void addPendingRequestsOwner(IPendingRequestsOwner owner) {
            pendingRequestsOwners.add(owner); 
            notifyAll();
        }

        /**
         * Takes a snapshot and clears the set, so each owner is asked once per registration.
         */
        private synchronized IPendingRequestsOwner[] takePendingRequestsOwners() { 
            final IPendingRequestsOwner[] owners = pendingRequestsOwners.toArray(IPendingRequestsOwner.PENDING_REQUESTS_OWNER_EMPTY_ARRAY);
            pendingRequestsOwners.clear();
            notifyAll();
            return owners;
        }

        private synchronized void waitForRequests() throws InterruptedException {
            try {
                // roundTripPending is true only while the thread is parked here, and waitForIdle
                // treats that as idle.
                setRoundTripPending(true);
                // wait until a round trip is needed or pending requests owners were added
                while (!pendingRequests.needToInvokeServerRoundTrip() && pendingRequestsOwners.isEmpty()) {
                    wait();
                }
            } finally {
                setRoundTripPending(false);
            }
        }

        private synchronized void setRoundTripPending(boolean roundTripPending) {
            this.roundTripPending = roundTripPending;
            notifyAll();
        }

        synchronized void waitForIdle() throws InterruptedException {
            // Returns when the thread has ended, or when it is parked in waitForRequests with
            // nothing to send and no owners waiting. Example: while a batch is being sent,
            // roundTripPending is false, so this keeps waiting. StopTask's notifyAll after the
            // join wakes it once the thread is dead.
            while (communicationThread.isAlive() && (!roundTripPending || pendingRequests.needToInvokeServerRoundTrip() || !pendingRequestsOwners.isEmpty())) {
                wait();
            }
        }
        
        /**
         * Loops until at least one request is ready. Owners are asked on the event dispatch thread
         * to add their requests, then the round-trip requests are taken. If there are none, it
         * waits for new requests or owners and for the event queue to go idle before trying again.
         */
        private Request[] collectRequests() throws InterruptedException {
            if (logger.isEnabledFor(Level.FINER)) {
                logger.log(Level.FINER, CONTROLLER_STRINGS[5]);
            }
            while (true) {
                final IPendingRequestsOwner[] pendingRequestsOwners = takePendingRequestsOwners();
                try {
                    // Synchronous, so requests the owners add are in the list before
                    // takeRoundtripRequests runs.
                    SwingUtilities.invokeAndWait(new AddPendingRequestsTask(this, pendingRequestsOwners));
                } catch (InvocationTargetException e) {
                    ThrowableUtilities.handleInvocationTargetException(CONTROLLER_STRINGS[11], e);
                }
                final Request[] actualRoundtripRequests = takeRoundtripRequests();
                if (!(actualRoundtripRequests.length > 0)) {
                    waitForRequests();
                    // Lets queued events run first, so requests they send can join the next batch.
                    FilteringEventQueue.waitForIdle();
                } else {
                    if (logger.isEnabledFor(Level.FINER)) {
                        logger.log(Level.FINER, CONTROLLER_STRINGS[7], actualRoundtripRequests);
                    }
                    return actualRoundtripRequests;
                }
            }
        }

        private void dispatchResponses(final Request[] responses) {
            if (logger.isEnabledFor(Level.FINER)) {
                logger.log(Level.FINER, CONTROLLER_STRINGS[5], responses);
            }
            // Posted asynchronously, so the thread can start the next collection while the
            // responses are still being processed.
            SwingUtilities.invokeLater(new DispatchResponsesTask(this, responses));
            if (logger.isEnabledFor(Level.FINER)) {
                logger.log(Level.FINER, CONTROLLER_STRINGS[7]);
            }
        }

        void addRoundTripListener(ActionListener listener) {
            assert listener != null : CONTROLLER_STRINGS[0];
            roundTripListeners.add(listener);
        }

        void removeRoundTripListener(ActionListener listener) {
            assert listener != null : CONTROLLER_STRINGS[0];
            roundTripListeners.remove(listener);
        }

        private void notifyRoundTripListeners() {
            // Called on the communication thread after each exchange. Iterating over a copy lets a
            // listener remove itself during the callback.
            final ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, CONTROLLER_STRINGS[3]);
            final ArrayList<ActionListener> listeners = new ArrayList<ActionListener>(roundTripListeners);
            for (ActionListener actionListener : listeners) {
                actionListener.actionPerformed(event);
            }
        }
        
        /**
         * Outside an interaction scope, the runnable works with fresh, empty owner lists, so
         * owners registered before it are not flushed by requests it sends. The previous lists are
         * restored in finally, and owners left in the fresh lists are dropped with them.
         */
        void runWithQueues(boolean isInteractionScope, Runnable runnable) {
            UniqueEntriesList<IPendingEventOwner> oldPendingEventOwners = pendingEventOwners;
            UniqueEntriesList<IDirtyDataOwner> oldDirtyDataOwners = dirtyDataOwners;
            
            try {
                if (!isInteractionScope) {
                    pendingEventOwners = new UniqueEntriesList<IPendingEventOwner>();
                    dirtyDataOwners = new UniqueEntriesList<IDirtyDataOwner>();
                }
                runnable.run();
            } finally {
                pendingEventOwners = oldPendingEventOwners;
                dirtyDataOwners = oldDirtyDataOwners;
            }
        }
        
        UISession outerSession() {
            return UISession.this;
        }

        /**
         * Interrupts and joins the communication thread, then wakes every waiter on the controller
         * monitor so waitForIdle sees the ended thread. Finally it posts the given task to the
         * event dispatch thread, which happens even if the join was interrupted.
         */
        private class StopTask implements Runnable {

            private final Runnable task;

            StopTask(Runnable task) {
                this.task = task;
            }

            @Override
            public void run() {

                try {
                    logger.log(Level.INFO, STOP_TASK_STRINGS[1]);
                    communicationThread.interrupt();
                    communicationThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    synchronized (CommunicationController.this) {
                        CommunicationController.this.notifyAll();
                    }
                    SwingUtilities.invokeLater(task);

                    logger.log(Level.INFO, STOP_TASK_STRINGS[0]);
                }
            }
        }
    }

    /**
     * Lets waitForIdle block while InputBlocker lists this session as blocked. sessionUnblocked
     * wakes the waiter, which then re-checks that condition.
     */
    private class UnblockWaiter implements IBlockedSessionListener {

        @Override
        public void sessionIsBlocking() {            
        }

        @Override
        public synchronized void sessionUnblocked() {
            notifyAll();
        }

        public synchronized void waitForUnblocked() throws InterruptedException {
            while (InputBlocker.isBlockedSession(UISession.this)) {
                wait();
            }
        }
    }

    /**
     * One-shot latch that is never reset. After stopCompleted, every current and later call to
     * waitForStopCompleted returns at once.
     */
    static class StopLatch {

        private boolean stopped;

        public StopLatch() {
            stopped = false;
        }

        public synchronized void stopCompleted() {
            stopped = true;
            notifyAll();
        }

        public synchronized void waitForStopCompleted() throws InterruptedException {
            while (!stopped) {
                wait();
            }
        }
    }
}
