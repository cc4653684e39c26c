/*
 * Splits a batch of server responses into one DispatchResponseTask per response. Each task is
 * posted separately with invokeLater, so they run in array order and other queued events can run
 * between them.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Request;

import javax.swing.SwingUtilities;

class DispatchResponsesTask implements Runnable {

    final UISession.CommunicationController communicationController;
    private final Request[] responses;

    DispatchResponsesTask(UISession.CommunicationController communicationController, Request[] responses) {
        this.communicationController = communicationController;
        this.responses = responses;
    }

    @Override
    public void run() {
        for (Request response : responses) {
            SwingUtilities.invokeLater(new DispatchResponseTask(this, response));
        }
    }
}
