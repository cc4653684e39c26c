package com.solvozo.base.client;

import javax.swing.JMenuItem;

/**
 * Proxy of a menu item: a button that lives in a menu.
 */
public class UIMenuItem extends UIAbstractButton {

    @Override
    protected Object createBasicObject(Object[] args) {
        return new BasicMenuItem();
    }

    public JMenuItem getBasicMenuItem() {
        return (JMenuItem) getBasicObject();
    }

    public class BasicMenuItem extends JMenuItem {
        private static final long serialVersionUID = 1L;
    }
}
