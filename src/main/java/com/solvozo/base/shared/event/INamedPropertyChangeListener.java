/*
 * Listener contract that also reports the property name it is bound to, with a shared empty array
 * constant.
 */
package com.solvozo.base.shared.event;

public interface INamedPropertyChangeListener extends IPropertyChangeListener {

    public static final INamedPropertyChangeListener[] EMPTY_NAMED_PROPERTY_CHANGE_LISTENER = new INamedPropertyChangeListener[0];

    String getPropertyName();
}
