/*
 * Joins the JavaBeans PropertyChangeListener with Serializable, so listeners of this type can be
 * serialized.
 */
package com.solvozo.base.shared.event;

import java.beans.PropertyChangeListener;
import java.io.Serializable;

public interface IPropertyChangeListener extends PropertyChangeListener, Serializable {

}
