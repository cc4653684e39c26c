package com.solvozo.base.client;

/**
 * This interface should be implemented by all client components which need to flush local component data to the server
 * before firing an event.
 */
public interface IDirtyDataOwner {

    public static final IDirtyDataOwner[] DIRTY_DATA_OWNER_EMPTY_ARRAY = new IDirtyDataOwner[0];

    void flushDirtyData();
}
