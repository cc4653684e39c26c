package com.solvozo.base.client;

import javax.swing.JSeparator;

/**
 * Proxy of a separator; tool bars and popup menus use their own kinds (see their nested UISeparator classes).
 */
public class UISeparator extends UIComponent {

    @Override
    protected Object createBasicObject(Object[] args) {
        return new BasicSeparator();
    }

    public class BasicSeparator extends JSeparator {
        private static final long serialVersionUID = 1L;
    }
}
