/*
 * Acts as the client-side proxy for one remote UI object: it receives method invocations by name
 * and dispatches them reflectively either to itself or to an optional underlying basic object, and
 * it sends events and state updates back through its UISession. A proxy is first bound with
 * setSessionAndId and then built by init, which creates the basic object, replays the recorded
 * invocations from the state while the initializing flag is set, and runs the pre- and
 * post-initialization hooks around that replay. Outgoing events pass through an opt-in filter and
 * a per-event delivery mode before reaching the session as an asynchronous, deferred or blocking
 * send.
 */
package com.solvozo.base.client;

import com.valnevo.common.ArrayUtilities;
import com.valnevo.common.AssertUtilities;
import com.valnevo.common.StringUtilities;
import com.solvozo.base.shared.ICallable;
import com.solvozo.base.shared.IDefaults;
import com.solvozo.base.shared.UlcEventConstants;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.ReflectionUtilities;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class UIProxy implements IDefaults, ICallable {

    /**
     * Sentinel id that getId returns until setSessionAndId assigns the real one.
     */
    private static final int NO_ID = -1;

    public static boolean compatMode;

    private UISession session = null;

    private int proxyId = NO_ID;

    private List<String> optionalEventTypes = null;
    private Map<String, Integer> eventDeliveryModes = null;
    private Object basicObject = null;
    /**
     * True only while restoreState is replaying invocations; subclasses read it through
     * isInitializingState.
     */
    private boolean initializingState = false;

    private static final String[] STRINGS;

    static {
        // Encoded string literals, decoded once at class initialization
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        // Each entry is decoded once here and referenced by array position throughout the class,
        // so reordering the encoded array changes the text behind every index used below.
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    /**
     * XORs each character with one of five keys chosen by its position modulo 5, so positions 0,
     * 5, 10 share the first key and positions 4, 9, 14 the last; applying the same routine twice
     * returns the input, and interning lets equal results share one instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public int getId() {
        return proxyId;
    }

    /**
     * @deprecated Old invocation handling mechanism.
     */
    @Override
    @Deprecated
    public void handleRequest(String methodName, Anything methodParams) {
        // Only an Object[] payload is accepted; it is routed through proxy-reference resolution
        // before the reflective call, exactly like a replayed invocation.
        Object invocationParams = methodParams.toObject();
        if (invocationParams instanceof Object[]) {
            invokeUIWithProxies(methodName, (Object[])invocationParams);
            return;
        }
        // Any other payload shape, including a single non-array object, ends here with a message
        // naming the method, the parameters and this proxy.
        throw new IllegalStateException(STRINGS[18] + methodName + STRINGS[17] + methodParams + STRINGS[19] + this);
    }

    public void processInvokeUI(String methodName, Object[] invocationParams) throws IllegalStateException {

        // First try to find the method in this class.
        Method method = ReflectionUtilities.findMethod(getClass(), methodName, invocationParams);

        Object invocationTarget;
        if (method != null) {
            invocationTarget = this;
        } else {

            // If method not found in this class, trying to find it in the underlying basic object
            final Object basicObject = getBasicObject();
            if (basicObject == null) {
                invocationTarget = this;
            } else {
                // Replace all UIProxy parameters by their basic objects
                for (int i = 0; i < invocationParams.length; i++) {
                    final Object param = invocationParams[i];
                    if (param instanceof UIProxy) {
                        invocationParams[i] = ((UIProxy)param).getBasicObject();
                    }
                }

                invocationTarget = basicObject;
                method = ReflectionUtilities.findMethod(basicObject.getClass(), methodName, invocationParams);
            }
        }

        // Reached when neither class has a matching method, and also when the proxy lacks the
        // method and no basic object exists, since the target then stays this with a null method.
        if (method == null) {
            throw ReflectionUtilities.createExceptionForMethodNotFound(this, getClass(), methodName, invocationParams);
        }

        try {
            method.invoke(invocationTarget, invocationParams);

        } catch (InvocationTargetException ex) {
            final Throwable targetException = ex.getTargetException();
            // Unchecked exceptions and errors thrown by the invoked method propagate unchanged;
            // only checked causes are wrapped by the helper.
            if (targetException instanceof RuntimeException) {
                throw (RuntimeException)targetException;
            } else if (targetException instanceof Error) {
                throw (Error)targetException;
            }

            throw ReflectionUtilities.createExceptionForInvocationFailure(this, method, invocationTarget,
                                                                          invocationParams, targetException);

        } catch (Exception ex) {
            throw ReflectionUtilities.createExceptionForInvocationFailure(this, method, invocationTarget,
                                                                          invocationParams, ex);
        }

    }

    protected boolean isRegistered() {
        // Requires a session; the registry answer is keyed by this proxy's id, so before
        // setSessionAndId the lookup uses NO_ID.
        return getSession().getRegistry().isRegistered(getId());
    }

    /**
     * Replays the invocations contained in the given state while the proxy is flagged as initializing.
     *
     * @param state The state to restore
     */
    @Deprecated
    public void restoreState(Anything state) {
        try {
            // The finally block clears the flag even when a replayed invocation throws, so the
            // proxy never stays in initializing mode.
            initializingState = true;

            replayInvocations(state);

        } finally {
            initializingState = false;
        }
    }

    public void sendMarkCollectableULC() {
        // Reads the fields directly and sends asynchronously with an empty payload, so
        // setSessionAndId must have run first.
        session.send(proxyId, STRINGS[12], new Anything());
    }

    public void setSessionAndId(final UISession session, final int proxyId) {
        this.session = session;
        this.proxyId = proxyId;
    }

    /** The UISession this proxy belongs to */
    public UISession getSession() {
        return session;
    }

    /**
     * Tells whether the given optional event type has been enabled; used by
     * {@link #fireEventULC(String, String, Object[])}.
     */
    protected boolean isOptionalEventEnabled(String eventType) {
        // A null list means nothing has ever been enabled, so every optional event is off by
        // default.
        return optionalEventTypes != null && optionalEventTypes.contains(eventType);
    }

    public void addOptionalEventType(String eventType) {
        AssertUtilities.assertNotNull(eventType, STRINGS[8]);

        if (optionalEventTypes == null) {
            optionalEventTypes = new ArrayList<String>();
        }

        // Duplicates are appended, and remove drops only one occurrence, so a type added twice
        // stays enabled until removed twice.
        optionalEventTypes.add(eventType);
    }

    public void removeOptionalEventType(String eventType) {
        AssertUtilities.assertNotNull(eventType, STRINGS[8]);

        if (optionalEventTypes != null) {
            optionalEventTypes.remove(eventType);
        }
    }

    public void addEventDeliveryMode(String eventType, int mode) {
        AssertUtilities.assertNotNull(eventType, STRINGS[8]);
        // The mode is validated before the map is created, so a rejected mode leaves the proxy's
        // settings untouched.
        UlcEventConstants.checkEventDeliveryMode(mode);
        if (eventDeliveryModes == null) {
            eventDeliveryModes = new HashMap();
        }
        // A later call for the same event replaces the earlier mode.
        eventDeliveryModes.put(eventType, mode);
    }

    /**
     * @return The modifier of the current event in the {@link FilteringEventQueue} if it is either an {@link InputEvent} or an
     * {@link ActionEvent}. Zero otherwise.
     */
    protected int getCurrentModifiers() {
        // Returns 0 when there is no current event or when it is neither an InputEvent nor an
        // ActionEvent.
        AWTEvent currentEvent = FilteringEventQueue.getCurrentEvent();
        if (currentEvent instanceof InputEvent) {
            return ((InputEvent)currentEvent).getModifiers();
        }
        if (currentEvent instanceof ActionEvent) {
            return ((ActionEvent)currentEvent).getModifiers();
        }
        return 0;
    }

    /**
     * Fires an action event with the given command and modifiers.
     *
     * @param actionCommand A command string associated with this action.
     * @param modifiers A bit mask of the modifiers active during event triggering
     */
    protected void fireActionPerformedULC(String actionCommand, int modifiers) {
        // The command and modifiers travel as a two-element parameter array; the modifiers int is
        // autoboxed.
        fireEventULC(STRINGS[34], STRINGS[33], new Object[] { actionCommand, modifiers });
    }

    protected void fireSelectionChangedULC() {
        fireEventULC(STRINGS[31], STRINGS[31], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    protected void fireFocusLostULC() {
        fireEventULC(STRINGS[22], STRINGS[23], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    protected void fireFocusGainedULC() {
        fireEventULC(STRINGS[22], STRINGS[36], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    protected void fireValueChangedULC() {
        fireEventULC(STRINGS[25], STRINGS[25], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    protected void fireWindowClosingULC() {
        fireEventULC(STRINGS[15], STRINGS[16], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    /**
     * The five window-state methods below share the same event key, so enabling that one optional
     * event turns on opened, activated, deactivated, iconified and deiconified together, while
     * closing uses its own key.
     */
    protected void fireWindowOpenedULC() {
        fireEventULC(STRINGS[0], STRINGS[1], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    protected void fireWindowActivatedULC() {
        fireEventULC(STRINGS[0], STRINGS[20], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    protected void fireWindowDeactivatedULC() {
        fireEventULC(STRINGS[0], STRINGS[11], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    protected void fireWindowIconifiedULC() {
        fireEventULC(STRINGS[0], STRINGS[35], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    protected void fireWindowDeiconifiedULC() {
        fireEventULC(STRINGS[0], STRINGS[32], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    protected void fireWindowGainedFocusULC() {
        // Both window focus methods share one event key, as do the two component focus methods and
        // the three popup menu methods.
        fireEventULC(STRINGS[10], STRINGS[26], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    protected void fireWindowLostFocusULC() {
        fireEventULC(STRINGS[10], STRINGS[9], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    protected void fireKeyTypedULC(final char keyChar, final int modifiers) {
        fireEventULC(STRINGS[7], STRINGS[6], new Object[] { keyChar, modifiers });
    }

    protected void fireAdjustmentValueChangedULC() {
        fireEventULC(STRINGS[30], STRINGS[29], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    protected void firePopupMenuHasBecomeVisibleULC() {
        fireEventULC(STRINGS[13], STRINGS[37], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    protected void firePopupMenuHasBecomeInvisibleULC() {
        fireEventULC(STRINGS[13], STRINGS[14], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    protected void firePopupMenuCanceledULC() {
        fireEventULC(STRINGS[13], STRINGS[24], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    /**
     * Fires a property change event with the property name and its old and new values.
     */
    protected void firePropertyChangeULC(String propertyName, Object oldValue, Object newValue) {
        AssertUtilities.assertNotNull(propertyName, STRINGS[4]);
        // The name is asserted non-null because it is the first element of the payload, followed
        // by the old and new values.
        fireEventULC(STRINGS[5], STRINGS[5], new Object[] { propertyName, oldValue, newValue });
    }

    protected void fireEventULC(String event, String eventType, Object[] params) {
        // The filter checks the first argument, not the event type, which is why several fire
        // methods with different types are switched on by one key.
        if (isOptionalEventEnabled(event)) {
            fireMandatoryEventULC(event, eventType, params);
        }
    }

    protected void fireMandatoryEventULC(String event, String eventType, Object[] params) {
        // Bundles the event key, its type and the parameters into one three-element array, and
        // picks the delivery mode per event key rather than per type.
        invokeULC(getEventDeliveryMode(event), STRINGS[27], new Object[] { event, eventType, params });
    }

    protected final int getEventDeliveryMode(String event) {
        // An explicit mode from addEventDeliveryMode wins; otherwise the overridable default
        // applies, so with no entries every event goes out blocking.
        if (eventDeliveryModes != null && eventDeliveryModes.containsKey(event)) {
            return eventDeliveryModes.get(event).intValue();
        } else {
            return getDefaultEventDeliveryMode();
        }
    }

    protected int getDefaultEventDeliveryMode() {
        return UlcEventConstants.SYNCHRONOUS_MODE;
    }

    /**
     * Fires a model update event, regardless of the enabled optional events.
     */
    protected void fireModelUpdateULC() {
        // Bypasses the optional-event filter and sends a null event type, so a model update is
        // always delivered in the mode configured for its key.
        fireMandatoryEventULC(STRINGS[2], null, ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    public void dispose() {
        // May be overridden by subclasses if required.
    }

    public Object getBasicObject() {
        return basicObject;
    }

    @Deprecated
    protected Object createBasicObject(Anything state) {
        // Reads the constructor arguments from the state, swaps proxy references for proxies, and
        // expects the result to be an Object[].
        Object[] params = (Object[])UIProxyHelper.replaceRefsByProxies(getSession(), state.getObject(STRINGS[21]));
        return createBasicObject(params);
    }

    protected Object createBasicObject(Object[] params) {
        // Default returns null, leaving no basic object, so processInvokeUI can then only dispatch
        // to methods of the proxy itself.
        return null;
    }

    public void init(Anything state) {
        // The basic object must exist before restoreState so that replayed invocations the proxy
        // lacks can fall through to it; preInitializeState runs before the replay and
        // postInitializeState after it.
        basicObject = createBasicObject(state);
        preInitializeState();
        restoreState(state);
        postInitializeState();
    }

    protected void preInitializeState() {
        // May be overridden by subclasses if required.
    }

    protected void postInitializeState() {
        // May be overridden by subclasses if required.
    }

    protected final boolean isInitializingState() {
        return initializingState;
    }

    /**
     * Sends an event to the UI side to invoke the given <code>method</code> without parameters.
     *
     * @param method The event.
     */
    protected final void invokeULC(String method) {
        invokeULC(method, ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    /**
     * Sends an event to the UI side to invoke the given <code>method</code> with the given <code>params</code>.
     *
     * @param method The event.
     * @param params Parameters to pass along.
     */
    protected final void invokeULC(String method, Object[] params) {
        // These convenience overloads always send asynchronously, unlike fired events, whose mode
        // defaults to blocking.
        invokeULC(UlcEventConstants.ASYNCHRONOUS_MODE, method, params);
    }

    /**
     * Sends an event to the UI side to invoke the given <code>method</code> with the given <code>params</code>.
     *
     * @param deliveryMode The delivery mode: 1 sends the request right away, 2 sends it deferred and 0 sends it
     *            blocking.
     * @param method The event.
     * @param params Parameters to pass along.
     */
    public void invokeULC(int deliveryMode, String method, Object[] params) {
        // The parameters are wrapped into an Anything once, before the mode decides which session
        // send receives it.
        Anything anything = toAnything(params);

        if (deliveryMode == UlcEventConstants.ASYNCHRONOUS_MODE) {
            getSession().send(getId(), method, anything);

        } else if (deliveryMode == UlcEventConstants.DEFERRED_MODE) {
            getSession().sendDeferredRequest(getId(), method, anything);

        } else if (deliveryMode == UlcEventConstants.SYNCHRONOUS_MODE) {
            getSession().sendBlocking(getId(), method, anything);
        } else {
            // Any mode other than the three known constants is rejected without contacting the
            // session.
            throw new IllegalArgumentException(STRINGS[28]);
        }
    }

    private static Anything toAnything(Object params) {
        // An existing Anything is passed through as is; anything else is wrapped.
        return params instanceof Anything ? (Anything)params : new Anything(params);
    }

    /*
     * State update methods.
     */
    protected final boolean updateStateULC(String key, boolean value) {
        // Each overload boxes the primitive, sends it, and returns the same value so a caller can
        // assign a field and forward it in one expression, for example updateStateULC(key, 5)
        // sends a one-element payload holding 5 and returns 5.
        sendStateUpdate(key, value ? Boolean.TRUE : Boolean.FALSE);
        return value;
    }

    protected final char updateStateULC(String key, char value) {
        sendStateUpdate(key, new Character(value));
        return value;
    }

    protected final byte updateStateULC(String key, byte value) {
        sendStateUpdate(key, new Byte(value));
        return value;
    }

    protected final short updateStateULC(String key, short value) {
        sendStateUpdate(key, new Short(value));
        return value;
    }

    protected final int updateStateULC(String key, int value) {
        sendStateUpdate(key, Integer.valueOf(value));
        return value;
    }

    protected final double updateStateULC(String key, double value) {
        sendStateUpdate(key, Double.valueOf(value));
        return value;
    }

    protected final float updateStateULC(String key, float value) {
        sendStateUpdate(key, Float.valueOf(value));
        return value;
    }

    protected final long updateStateULC(String key, long value) {
        sendStateUpdate(key, Long.valueOf(value));
        return value;
    }

    protected final String updateStateULC(String key, String value) {
        // Delegates to the Object overload; the cast cannot fail because the value returned is the
        // String passed in.
        return (String)updateStateULC(key, (Object)value);
    }

    protected final Object updateStateULC(String key, Object value) {
        sendStateUpdate(key, value);
        return value;
    }

    /**
     * Invokes the state update method for the given key with the given value.
     */
    private void sendStateUpdate(String key, Object value) {
        // The remote method name is the fixed prefix plus the key, and the value is sent
        // asynchronously as a one-element array.
        final String method = StringUtilities.addPrefix(STRINGS[38], key);
        invokeULC(method, new Object[] { value });
    }

    /**
     * Replays encoded invocations according to {@link #restoreState(Anything)}.
     */
    private void replayInvocations(Anything state) {
        // The state may omit the invocation list entirely, in which case replay is a no-op.
        List invocations = (List)state.getObject(STRINGS[3]);

        if (invocations == null) {
            // Nothing to restore
            return;
        }

        Iterator iter = invocations.iterator();
        while (iter.hasNext()) {
            // Each entry must be a two-element Object[] holding the method name first and its
            // parameter array second; any other shape fails with a ClassCastException.
            Object[] invocation = (Object[])iter.next();
            invokeUIWithProxies((String)invocation[0], (Object[])invocation[1]);
        }
    }

    private void invokeUIWithProxies(String methodName, final Object[] params) {
        // Proxy references in the parameters are resolved through the session before dispatch, so
        // processInvokeUI sees proxies and can then replace them with basic objects when needed.
        Object[] objects = (Object[])UIProxyHelper.replaceRefsByProxies(getSession(), params);
        processInvokeUI(methodName, objects);
    }

}
