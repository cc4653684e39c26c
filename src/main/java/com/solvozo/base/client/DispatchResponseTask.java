/*
 * Hands one server response to the session's processRequest on the event dispatch thread. The
 * response is skipped once the session has started disposing, so no response is handled after
 * stopOnError.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Request;

class DispatchResponseTask implements Runnable {

    final DispatchResponsesTask dispatchResponses;
    private final Request response;

    DispatchResponseTask(DispatchResponsesTask dispatchResponses, Request response) {
        this.dispatchResponses = dispatchResponses;
        this.response = response;
    }

    @Override
    public void run() {
        if (!dispatchResponses.communicationController.outerSession().disposing) {
            dispatchResponses.communicationController.outerSession().processRequest(response);
        }
    }
}
