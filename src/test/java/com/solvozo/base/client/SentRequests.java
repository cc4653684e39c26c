package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Request;

import java.util.Arrays;

/**
 * Looks for a value among the requests a proxy has sent through the recording connector.
 */
final class SentRequests {

    private SentRequests() {
    }

    /**
     * Waits up to 5 s until a request of the proxy carries the value (as text) in its arguments.
     */
    static boolean await(ProxyTestSupport.RecordingConnector connector, UIProxy proxy, Object value)
            throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            for (Request request : connector.requestsOf(proxy)) {
                Object args = request.getArgs() == null ? null : request.getArgs().toObject();
                if (Arrays.deepToString(new Object[] { args }).contains(String.valueOf(value))) {
                    return true;
                }
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }
}
