/*
 * Base listener that registers itself on the keyboard focus manager for one fixed property name,
 * leaving propertyChange to subclasses. Call install to start listening and dispose to stop.
 */
package com.solvozo.base.client;

import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeListener;

/**
 * A class that listens on a property of the current {@link KeyboardFocusManager} to detect when to stop the cell
 * editor.
 */
public abstract class AbstractStopCellEditorHandler implements PropertyChangeListener {
    /**
     * Computed once by the static block at class load and interned; install and dispose both pass
     * it, so removal matches registration.
     */
    private static final String propertyName;
    static
    {
        char[] chars = "".toCharArray();
        for(int i = 0; i < chars.length; i ++)
        {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        propertyName = (new String(chars)).intern();
    }

    private final KeyboardFocusManager focusManager;

    public AbstractStopCellEditorHandler() {
        super();
        // The manager is captured here, so install and dispose act on this same manager even if
        // the current one is replaced later.
        focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    }

    public void install() {
        focusManager.addPropertyChangeListener(propertyName, this);
    }

    public void dispose() {
        focusManager.removePropertyChangeListener(propertyName, this);
    }
}
