package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests a session has queued for its next round trip, in the order they were queued.
 * <p>
 * A round trip is needed as soon as one request is queued that is not a {@link DeferredRequest}; deferred requests
 * wait for it and go with it.
 */
class PendingRequestList {

    private final List<Request> requests = new ArrayList<Request>();

    void add(Request request) {
        requests.add(request);
    }

    /**
     * @return true if a queued request needs a round trip
     */
    boolean needToInvokeServerRoundTrip() {
        for (Request request : requests) {
            if (!(request instanceof DeferredRequest)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes all queued requests if a round trip is needed.
     *
     * @return the requests of the round trip, empty if no round trip is needed
     */
    Request[] getRequestsForRoundtrip() {
        if (!needToInvokeServerRoundTrip()) {
            return Request.REQUEST_EMPTY_ARRAY;
        }
        Request[] result = requests.toArray(new Request[requests.size()]);
        requests.clear();
        return result;
    }
}
