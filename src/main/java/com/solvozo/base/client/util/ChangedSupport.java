package com.solvozo.base.client.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the {@link IChangedListener}s of an {@link IHasChangedSource} and notifies them.
 */
public class ChangedSupport {

    private final List<IChangedListener> listeners = new ArrayList<IChangedListener>();

    public void addChangedListener(IChangedListener listener) {
        listeners.add(listener);
    }

    public void removeChangedListener(IChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * @return a copy of the registered listeners
     */
    public List<IChangedListener> getChangedListeners() {
        return new ArrayList<IChangedListener>(listeners);
    }

    /**
     * Notifies all registered listeners.
     */
    public void fireChanged() {
        for (IChangedListener listener : getChangedListeners()) {
            listener.changed();
        }
    }
}
