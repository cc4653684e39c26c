package com.solvozo.base.client;

/**
 * This interface should be implemented by all client components which need to wait for the result of a server request before continuing the event processing.
 */
public interface IPendingRequestsOwner {

	public static final IPendingRequestsOwner[] PENDING_REQUESTS_OWNER_EMPTY_ARRAY = new IPendingRequestsOwner[0];
	
	void addPendingRequests();

}
