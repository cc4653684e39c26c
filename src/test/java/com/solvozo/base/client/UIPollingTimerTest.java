/*
 * Checks that the basic timer runs exactly while the server has setRunning set to true.
 */
package com.solvozo.base.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The polling timer runs while the server has it running.
 */
public class UIPollingTimerTest extends ProxyTestSupport {

    @Test
    public void timerStartsAndStopsAsTheServerSets() throws Exception {
        startSession();
        UIPollingTimer timer = create(new UIPollingTimer());
        call(timer, "setRunning", true);
        // The change is expected to take effect by the time call returns.
        assertTrue(timer.getBasicPollingTimer().isRunning());
        call(timer, "setRunning", false);
        assertFalse(timer.getBasicPollingTimer().isRunning());
    }
}
