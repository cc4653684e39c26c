package com.solvozo.base.client;

/**
 * This interface should be implemented by all client components which need to fire delayed events, e.g. which are disabled during event processing.
 */
public interface IPendingEventOwner {

    public static final IPendingEventOwner[] PENDING_EVENT_OWNER_EMPTY_ARRAY = new IPendingEventOwner[0];

    public void flushPendingEvent();

}
