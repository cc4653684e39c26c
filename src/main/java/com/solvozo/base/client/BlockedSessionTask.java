/*
 * Posted by sendWhenUnblocked after a blocking send. It marks the session as blocked in
 * InputBlocker and queues one session-level request, and does nothing if the session is already
 * blocked.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Request;

class BlockedSessionTask implements Runnable {

    final UISession session;
    private static final String BLOCKED_REQUEST_NAME = UISession.decodeWithKey("", 101, 89, 121, 67, 35);

    BlockedSessionTask(UISession session) {
        this.session = session;
    }

    @Override
    public void run() {
        if (!InputBlocker.isBlockedSession(session)) {
            InputBlocker.addBlockedSession(session);
            session.queueRequest(new Request(UISession.SESSION_ID, BLOCKED_REQUEST_NAME, null));
        }
    }
}
