/*
 * Runs on the event dispatch thread, started through invokeAndWait by the controller's
 * collectRequests, and asks each pending requests owner in turn to add its requests. The session's
 * addingPendingRequests flag is set around each owner's callback. With that flag set, send queues
 * PendingRequest objects and enqueueRequest appends them without flushing. A failing owner is
 * logged and reported as an error request, and the owners after it still run.
 */
package com.solvozo.base.client;

import com.valnevo.common.logging.Level;

class AddPendingRequestsTask implements Runnable {

    private static final String ERROR_MESSAGE_FORMAT = UISession.decodeWithKey("", 94, 59, 46, 61, 59);

    final UISession.CommunicationController communicationController;
    private final IPendingRequestsOwner[] pendingRequestsOwners;

    AddPendingRequestsTask(UISession.CommunicationController communicationController, IPendingRequestsOwner[] pendingRequestsOwners) {
        this.communicationController = communicationController;
        this.pendingRequestsOwners = pendingRequestsOwners;
    }

    @Override
    public void run() {
        for (IPendingRequestsOwner pendingRequestsOwner : pendingRequestsOwners) {
            // Checked again for each owner, so once a stop has begun the remaining owners are
            // skipped.
            if (!communicationController.outerSession().disposing) {
                try {
                    communicationController.outerSession().addingPendingRequests = true;
                    pendingRequestsOwner.addPendingRequests();
                    communicationController.outerSession().addingPendingRequests = false;
                } catch (Throwable e) {
                    UISession.logger.log(Level.SEVERE, String.format(ERROR_MESSAGE_FORMAT, pendingRequestsOwner), e);
                    communicationController.outerSession().addingPendingRequests = false;
                    communicationController.outerSession().sendError(e);
                }
            }
        }
    }
}
