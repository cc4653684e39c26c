package com.solvozo.base.client.util;

import com.valnevo.common.ThrowableUtilities;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

/**
 * Runs tasks on the event dispatch thread.
 */
public class AWTUtilities {

    private AWTUtilities() {
    }

    /**
     * Runs the task on the event dispatch thread and waits for it; on the event dispatch thread the task runs at
     * once. An exception of the task is thrown again (checked ones wrapped).
     */
    public static void invokeAndWait(Runnable runnable) throws InterruptedException {
        if (EventQueue.isDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(runnable);
        } catch (InvocationTargetException e) {
            ThrowableUtilities.handleInvocationTargetException("invokeAndWait", e);
        }
    }

    /**
     * Like {@link #invokeAndWait(Runnable)}; if the waiting thread is interrupted, it stops waiting and keeps its
     * interrupted state.
     */
    public static void invokeAndWaitWithoutInterruptedException(Runnable runnable) {
        try {
            invokeAndWait(runnable);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
