package com.solvozo.base.shared;

/**
 * The modes in which an event is delivered to the other side.
 */
public final class UlcEventConstants {

    /** The event is sent and the sender waits for the reply. */
    public static final int SYNCHRONOUS_MODE = 0;

    /** The event is sent right away. */
    public static final int ASYNCHRONOUS_MODE = 1;

    /** The event is sent with the next request that is sent right away. */
    public static final int DEFERRED_MODE = 2;

    private UlcEventConstants() {
    }

    /**
     * @throws IllegalArgumentException if the mode is none of the delivery modes
     */
    public static void checkEventDeliveryMode(int mode) {
        if (mode != SYNCHRONOUS_MODE && mode != ASYNCHRONOUS_MODE && mode != DEFERRED_MODE) {
            throw new IllegalArgumentException("Unknown event delivery mode: " + mode);
        }
    }
}
