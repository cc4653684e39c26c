/*
 * Wraps a Swing Timer and forwards each tick as an action event through the session. Each tick
 * runs inside getSession().run with the syncClientState flag, and a dispatching flag drops further
 * ticks until setDispatchingComplete clears it. Registering the dirty data owner with the session
 * lets flushDirtyData send a mark-collectable message once the timer is no longer running, which
 * is done after stop() and after a non-repeating timer fires.
 */
package com.solvozo.base.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class UIPollingTimer extends UIProxy {

    private class TimerActionListener implements ActionListener {
        @Override
        public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
            // While dispatching is true, ticks are skipped rather than queued, so at most one
            // dispatch is outstanding; the flag stays set until setDispatchingComplete is called.
            if (!dispatching) {
                dispatching = true;
                getSession().run(isSyncClientState(), new Runnable() {
                    @Override
                    public void run() {
                        fireActionPerformedULC(null, 0);
                    }
                });
            }
            // A one-shot timer has finished after this tick, so the owner is registered so its
            // flush can find the stopped timer.
            if (!getBasicPollingTimer().isRepeats())
                getSession().addDirtyDataOwner(dirtyDataOwner);
        }
    }

    public class BasicPollingTimer extends Timer {

        private static final long serialVersionUID = 1L;

        public BasicPollingTimer() {
            // Zero initial delay; this listener is the only one attached here.
            super(0, new TimerActionListener());
        }
    }

    private class TimerDirtyDataOwner implements IDirtyDataOwner {
        @Override
        public void flushDirtyData() {
            if (!getBasicPollingTimer().isRunning())
                sendMarkCollectableULC();
        }
    }

    /**
     * Defaults to true.
     */
    private boolean syncClientState = true;

    private boolean dispatching;
    private TimerDirtyDataOwner dirtyDataOwner;

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        // Created during pre-initialization so it exists before the timer can fire or stop() can
        // run.
        dirtyDataOwner = new TimerDirtyDataOwner();
    }

    @Override
    public void dispose() {
        // Only stops the timer; unlike stop(), it does not register the dirty data owner.
        getBasicPollingTimer().stop();
    }

    public void stop() {
        getBasicPollingTimer().stop();
        getSession().addDirtyDataOwner(dirtyDataOwner);
    }

    public void setRunning(boolean run) {
        if (run)
            getBasicPollingTimer().start();
        else
            getBasicPollingTimer().stop();
    }

    public boolean isSyncClientState() {
        return syncClientState;
    }

    public void setSyncClientState(boolean syncClientState) {
        this.syncClientState = syncClientState;
    }

    @Override
    protected Object createBasicObject(Object[] constructorArgs) {
        return new BasicPollingTimer();
    }

    public void setDispatchingComplete() {
        this.dispatching = false;
    }

    public BasicPollingTimer getBasicPollingTimer() {
        return (BasicPollingTimer) getBasicObject();
    }

}
