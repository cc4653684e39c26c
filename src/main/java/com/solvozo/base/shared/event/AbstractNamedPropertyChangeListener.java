/*
 * Stores the property name that a listener is bound to and returns it on request, so subclasses
 * only need to supply propertyChange.
 */
package com.solvozo.base.shared.event;

import com.valnevo.common.AssertUtilities;

public abstract class AbstractNamedPropertyChangeListener implements INamedPropertyChangeListener {

    private static final long serialVersionUID = 1L;

    private final String propertyName;

    /**
     * This flag is shared by every instance and read by DefaultNamedPropertyChangeListener; while
     * it is false, that class runs its name and type checks.
     */
    public static boolean skipChecks;

    public AbstractNamedPropertyChangeListener(String propertyName) {
        AssertUtilities.assertNotNull(propertyName, messageText);
        this.propertyName = propertyName;
    }

    @Override
    public String getPropertyName() {
        return propertyName;
    }
    private static final String messageText = "".intern();
}
