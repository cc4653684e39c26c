/*
 * Wraps an IPropertyChangeListener under a fixed property name and forwards events to it.
 * Instances compare and hash by the name together with the delegate. The shared
 * AbstractNamedPropertyChangeListener.skipChecks flag decides which path propertyChange and equals
 * take.
 */
package com.solvozo.base.shared.event;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.HashCodeUtilities;

import java.beans.PropertyChangeEvent;

public class DefaultNamedPropertyChangeListener extends AbstractNamedPropertyChangeListener implements INamedPropertyChangeListener {

    private static final long serialVersionUID = 1L;

    private final IPropertyChangeListener propertyChangeListener;

    public DefaultNamedPropertyChangeListener(String propertyName, IPropertyChangeListener propertyChangeListener) {
        super(propertyName);
        AssertUtilities.assertNotNull(propertyChangeListener, messages[1]);
        this.propertyChangeListener = propertyChangeListener;
    }

    public IPropertyChangeListener getPropertyChangeListener() {
        return propertyChangeListener;
    }

    /**
     * When skipChecks is false, an event whose name differs from the bound name throws
     * IllegalArgumentException; a matching event goes to the wrapped delegate.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        IPropertyChangeListener l = this;
        if (!AbstractNamedPropertyChangeListener.skipChecks) {
            if (!getPropertyName().equals(event.getPropertyName())) {
                throw new IllegalArgumentException(String.format(messages[0], event.getPropertyName(), getPropertyName()));
            }
            l = getPropertyChangeListener();
        }
        l.propertyChange(event);
    }

    /**
     * Seeds with 23, folds in the name and then the delegate, so it follows the two fields that
     * equals compares.
     */
    @Override
    public int hashCode() {
        return HashCodeUtilities.hash(HashCodeUtilities.hash(23, getPropertyName()), getPropertyChangeListener());
    }

    /**
     * When skipChecks is false, the same reference gives true and any object that is not a
     * DefaultNamedPropertyChangeListener gives false. Otherwise the result is true only when both
     * the name and the delegate are equal.
     */
    @Override
    public boolean equals(Object obj) {
        Object o = this;
        if (!AbstractNamedPropertyChangeListener.skipChecks) {
            if (o == obj) {
                return true;
            } else {
                o = obj;
            }
        }
        if (!AbstractNamedPropertyChangeListener.skipChecks) {
            if (!(o instanceof DefaultNamedPropertyChangeListener)) {
                return false;
            } else {
                o = obj;
            }
        }
        DefaultNamedPropertyChangeListener other = (DefaultNamedPropertyChangeListener) o;
        boolean result = getPropertyName().equals(other.getPropertyName());
        if (!AbstractNamedPropertyChangeListener.skipChecks) {
            if (result) {
                result = getPropertyChangeListener().equals(other.getPropertyChangeListener());
                if (result) {
                    return true;
                }
            }
            // One of the two fields differed, so the result is forced to false before it is
            // returned.
            result = false;
        }
        return result;
    }

    private static final String[] messages = { /* 0 */ "".intern(),
            /* 1 */ "".intern() };
}
