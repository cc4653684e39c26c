package com.solvozo.base.client.util;

/**
 * An object that switches the enabled state of its {@link IEnablingTarget targets}.
 */
public interface IEnablingSource {

    /**
     * Adds a target; its enabled state is set to the current enabling state.
     *
     * @param target the target to add
     */
    public void addTarget(IEnablingTarget target);

    /**
     * Removes a previously added target.
     *
     * @param target the target to remove
     */
    public void removeTarget(IEnablingTarget target);

    /**
     * @return true if the targets of this source are to be enabled
     */
    public boolean isEnabling();
}
