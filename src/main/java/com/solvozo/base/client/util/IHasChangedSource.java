package com.solvozo.base.client.util;

import java.util.List;

/**
 * A source whose value changes are reported to {@link IChangedListener}s.
 */
public interface IHasChangedSource {

    public void addHasChangedListener(IChangedListener listener);

    public void removeHasChangedListener(IChangedListener listener);

    /**
     * @return the registered listeners
     */
    public List<IChangedListener> getHasChangedListeners();
}
