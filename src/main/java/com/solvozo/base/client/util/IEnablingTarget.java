package com.solvozo.base.client.util;

/**
 * An object whose enabled state is switched by an {@link IEnablingSource}.
 */
public interface IEnablingTarget {

    /**
     * Sets the enabled state of this target.
     *
     * @param enabled the new enabled state
     */
    public void setEnabled(boolean enabled);
}
