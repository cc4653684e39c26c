package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;

/**
 * A request that does not cause a round trip of its own: it is sent with the requests of the next round trip.
 */
class DeferredRequest extends Request {

    private static final long serialVersionUID = 1L;

    DeferredRequest(int oid, String name, Anything args) {
        super(oid, name, args);
    }
}
