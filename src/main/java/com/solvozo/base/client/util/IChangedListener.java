package com.solvozo.base.client.util;

import java.util.EventListener;

/**
 * Listener notified when the value of an {@link IHasChangedSource} has changed.
 */
public interface IChangedListener extends EventListener {

    /**
     * Called after the value of the observed source has changed.
     */
    public void changed();
}
