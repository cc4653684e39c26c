/*
 * Checks that a deferred request alone does not call for a round trip and is held back. Once a
 * pending request is added, the list calls for one and hands over both requests in the order they
 * were added.
 */
package com.solvozo.base.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvozo.base.shared.internal.Request;

import org.junit.Test;

public class PendingRequestListTest {

    @Test
    public void deferredRequestsWaitForARequestThatNeedsARoundTrip() {
        PendingRequestList list = new PendingRequestList();
        Request deferred = new DeferredRequest(3, "deferred", null);
        list.add(deferred);
        assertFalse(list.needToInvokeServerRoundTrip());
        assertEquals(0, list.getRequestsForRoundtrip().length);

        Request pending = new PendingRequest(4, "pending", null);
        list.add(pending);
        assertTrue(list.needToInvokeServerRoundTrip());
        assertArrayEquals(new Request[] { deferred, pending }, list.getRequestsForRoundtrip());
        // Taking the requests empties the list, so the flag drops and a second take returns an
        // empty array.
        assertFalse(list.needToInvokeServerRoundTrip());
        assertEquals(0, list.getRequestsForRoundtrip().length);
    }
}
