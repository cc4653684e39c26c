/*
 * Proxy for a Swing AbstractSpinnerModel with two change listeners. ValueChangedHandler syncs the
 * value to the server and holds value events back while a user interaction is in progress.
 * HasChangedHandler fires local has-changed notifications when the value differs from the one last
 * seen. preInitializeState creates both handlers and postInitializeState registers them on the
 * model. The listener methods and the interaction-monitor methods use these handlers, so they need
 * preInitializeState to have run.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.ChangedSupport;
import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IHasChangedSource;

import java.util.List;

import javax.swing.AbstractSpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class UIAbstractSpinnerModel extends UIProxy implements IHasChangedSource {

    private ValueChangedHandler valueChangedHandler;
    private HasChangedHandler hasChangedHandler;

    public AbstractSpinnerModel getBasicAbstractSpinnerModel() {
        return (AbstractSpinnerModel) getBasicObject();
    }

    /**
     * Hooks the value handler to interaction start and end; until preInitializeState runs, the
     * handler is null.
     */
    void detachInteractionMonitor(UserInteractionMonitor userInteractionResponder) {
        userInteractionResponder.removeUserInteractionListener(valueChangedHandler);
    }

    void attachInteractionMonitor(UserInteractionMonitor userInteractionResponder) {
        userInteractionResponder.addUserInteractionListener(valueChangedHandler);
    }

    @Override
    public void addHasChangedListener(IChangedListener changedListener) {
        hasChangedHandler.addHasChangedListener(changedListener);
    }

    @Override
    public void removeHasChangedListener(IChangedListener changedListener) {
        hasChangedHandler.removeHasChangedListener(changedListener);
    }

    @Override
    public List<IChangedListener> getHasChangedListeners() {
        return hasChangedHandler.getHasChangedListeners();
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        // HasChangedHandler's constructor reads the model's value, so the basic model must already
        // exist here.
        valueChangedHandler = createValueChangedHandler();
        hasChangedHandler = createHasChangedHandler();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        getBasicAbstractSpinnerModel().addChangeListener(valueChangedHandler);
        getBasicAbstractSpinnerModel().addChangeListener(hasChangedHandler);
    }

    /**
     * Overridable factories let subclasses supply their own handlers.
     */
    protected HasChangedHandler createHasChangedHandler() {
        return new HasChangedHandler();
    }

    protected ValueChangedHandler createValueChangedHandler() {
        return new ValueChangedHandler();
    }

    public class ValueChangedHandler implements ChangeListener, IUserInteractionListener, IDirtyDataOwner {
        /**
         * Records that a change happened during a user interaction, so one value event is fired
         * when it ends.
         */
        private boolean pendingValueChange = false;

        private boolean userInteracting;

        private static final String STRING;

        // decodes the string constant
        static {
            char[] chars = "".toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 6;
                        break;
                    case 1:
                        key = 102;
                        break;
                    case 2:
                        key = 1;
                        break;
                    case 3:
                        key = 67;
                        break;
                    default:
                        key = 104;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            STRING = new String(chars).intern();
        }

        @Override
        public void userInteractionEnded() {
            boolean initOngoing = UIComponent.skipChecks;
            
            // Clearing the flag before firing gives one event for all changes made during the
            // interaction.
            if (!initOngoing && pendingValueChange) {
                pendingValueChange = false;
                UIAbstractSpinnerModel.this.fireValueChangedULC();
            }
            userInteracting = false;
        }

        @Override
        public void userInteractionStarted() {
            userInteracting = true;
        }

        @Override
        public void stateChanged(ChangeEvent e) {
            boolean initOngoing = UIComponent.skipChecks;
            
            boolean flushingPendingEvent = getSession().isFlushingPendingEvent();

            // With skipChecks set, an event fires unless a pending event is being flushed, and the
            // change is always marked pending.
            if (initOngoing) {
                if (!flushingPendingEvent) {
                    UIAbstractSpinnerModel.this.fireValueChangedULC();
                }
                pendingValueChange = true;
                return;
            }

            // While a pending event is flushed, the value is sent right away and the value event
            // follows, with no dirty registration.
            if (flushingPendingEvent) {
                updateStateULC(STRING, getBasicAbstractSpinnerModel().getValue());
                UIAbstractSpinnerModel.this.fireValueChangedULC();
                return;
            }

            // Changes made while handling a server request are neither queued nor reported.
            // Otherwise this handler becomes a dirty owner, so flushDirtyData sends the value. The
            // event then fires at once, or is deferred while the user interacts.
            if (!getSession().isHandlingRequest()) {
                UIAbstractSpinnerModel.this.getSession().addDirtyDataOwner(this);
                if (!userInteracting) {
                    UIAbstractSpinnerModel.this.fireValueChangedULC();
                } else if (!pendingValueChange) {
                    pendingValueChange = true;
                }
            }
        }

        @Override
        public void flushDirtyData() {
            updateStateULC(STRING, getBasicAbstractSpinnerModel().getValue());
        }
    }

    public class HasChangedHandler implements IHasChangedSource, ChangeListener {

        private final ChangedSupport changedSupport = new ChangedSupport();
        /**
         * Starts as the model's value at construction time and is updated only when a change is
         * fired.
         */
        private Object lastValue;

        public HasChangedHandler() {
            lastValue = getBasicAbstractSpinnerModel().getValue();
        }

        @Override
        public void stateChanged(ChangeEvent e) {
            boolean initOngoing = UIComponent.skipChecks;
            
            Object newValue = getBasicAbstractSpinnerModel().getValue();

            // If lastValue is 5, a new value of 5 fires nothing, while 6 fires and stores 6. A
            // change from a value to null fires because equals(null) is false. With skipChecks
            // set, a null lastValue never fires.
            if (!initOngoing && lastValue == null) {
                if (newValue != null) {
                    fireChanged();
                    lastValue = newValue;
                }
            } else if (lastValue != null && !lastValue.equals(newValue)) {
                fireChanged();
                lastValue = newValue;
            }
        }

        @Override
        public void addHasChangedListener(IChangedListener changedListener) {
            changedSupport.addChangedListener(changedListener);
        }

        @Override
        public void removeHasChangedListener(IChangedListener changedListener) {
            changedSupport.removeChangedListener(changedListener);
        }

        private void fireChanged() {
            changedSupport.fireChanged();
        }

        @Override
        public List<IChangedListener> getHasChangedListeners() {
            return changedSupport.getChangedListeners();
        }
    }

}
