/*
 * Forwards each property change event to every added named listener whose property name equals the
 * event's, in the order added; a listener added twice is called once per addition.
 */
package com.solvozo.base.shared.event;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Passes each property change event on to the named listeners of the event's property.
 */
public class PropertyChangeListenerMediator implements PropertyChangeListener {

    private final List<INamedPropertyChangeListener> listeners = new ArrayList<INamedPropertyChangeListener>();

    public void addNamedPropertyChangeListeners(INamedPropertyChangeListener[] namedListeners) {
        for (INamedPropertyChangeListener listener : namedListeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        for (INamedPropertyChangeListener listener : listeners) {
            // Calling equals on the listener's name means a null event name matches no listener,
            // while a listener with a null name throws.
            if (listener.getPropertyName().equals(event.getPropertyName())) {
                listener.propertyChange(event);
            }
        }
    }
}
