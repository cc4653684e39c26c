/*
 * Builds a timing-framework PropertySetter that animates a named property of a client component
 * through a series of values, for use as a UIAnimator target; the arguments are read by position
 * as component, property name and values array.
 */
package com.solvozo.base.client.animation;

import com.solvozo.base.client.UIComponent;

import org.jdesktop.animation.timing.interpolation.PropertySetter;

public class UIAnimationPropertySetter extends UIAbstractAnimationTimingTarget {

    @Override
    protected Object createBasicObject(Object[] ctorArgs) {
        UIComponent component = (UIComponent) ctorArgs[0];
        String propertyName = (String) ctorArgs[1];
        Object[] values = (Object[]) ctorArgs[2];
        PropertySetter propertySetter;
        // The setter is first tried on the UIComponent proxy itself; if PropertySetter rejects it
        // with IllegalArgumentException, it is rebuilt on the component's wrapped basic object
        // instead.
        try {
            propertySetter = new PropertySetter(component, propertyName, values);
        } catch (IllegalArgumentException e) {
            propertySetter = new PropertySetter(component.getBasicObject(), propertyName, values);
        }
        return propertySetter;
    }

    public PropertySetter getBasicPropertySetter() {
        return (PropertySetter) getBasicObject();
    }
}
