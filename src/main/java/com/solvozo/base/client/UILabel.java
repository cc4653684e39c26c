/*
 * Creates a plain JLabel subclass as the label proxy's basic object, and getBasicLabel returns it
 * with that type.
 */
package com.solvozo.base.client;

import javax.swing.JLabel;

/**
 * Proxy of a label.
 */
public class UILabel extends UIComponent {

    @Override
    protected Object createBasicObject(Object[] args) {
        return new BasicLabel();
    }

    public BasicLabel getBasicLabel() {
        return (BasicLabel) getBasicObject();
    }

    public class BasicLabel extends JLabel {
        private static final long serialVersionUID = 1L;
    }
}
