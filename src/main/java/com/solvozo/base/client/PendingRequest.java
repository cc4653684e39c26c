package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;

/**
 * A request added by an {@link IPendingRequestsOwner} while the session collects the requests of a round trip.
 */
class PendingRequest extends Request {

    private static final long serialVersionUID = 1L;

    PendingRequest(int oid, String name, Anything args) {
        super(oid, name, args);
    }
}
