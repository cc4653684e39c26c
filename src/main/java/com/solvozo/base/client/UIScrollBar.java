package com.solvozo.base.client;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

/**
 * Proxy of a scroll bar. Its value is sent to the server as dirty data; the adjustment event is reported once the
 * user has finished interacting with the scroll bar (the scroll pane tells when, see {@link IUserInteractionListener}).
 */
public class UIScrollBar extends UIComponent implements AdjustmentListener, IDirtyDataOwner, IUserInteractionListener {

    private static final String VALUE_KEY = "value";

    private boolean userInteracting;
    private boolean adjustedDuringInteraction;

    @Override
    protected Object createBasicObject(Object[] args) {
        return new BasicScrollBar();
    }

    public BasicScrollBar getBasicScrollBar() {
        return (BasicScrollBar) getBasicObject();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        getBasicScrollBar().addAdjustmentListener(this);
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e) {
        if (getSession().isHandlingRequest()) {
            return;
        }
        getSession().addDirtyDataOwner(this);
        if (userInteracting || e.getValueIsAdjusting()) {
            adjustedDuringInteraction = true;
            return;
        }
        fireAdjustmentValueChangedULC();
    }

    @Override
    public void userInteractionStarted() {
        userInteracting = true;
    }

    @Override
    public void userInteractionEnded() {
        userInteracting = false;
        if (adjustedDuringInteraction) {
            adjustedDuringInteraction = false;
            fireAdjustmentValueChangedULC();
        }
    }

    @Override
    public void flushDirtyData() {
        updateStateULC(VALUE_KEY, getBasicScrollBar().getValue());
    }

    public class BasicScrollBar extends JScrollBar {
        private static final long serialVersionUID = 1L;
    }
}
