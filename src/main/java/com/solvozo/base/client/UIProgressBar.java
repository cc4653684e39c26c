/*
 * Wraps a plain Swing progress bar: createBasicObject builds the BasicProgressBar and
 * getBasicProgressBar casts the stored basic object back to it.
 */
package com.solvozo.base.client;

import javax.swing.JProgressBar;

public class UIProgressBar extends UIComponent {

    public class BasicProgressBar extends JProgressBar {
        private static final long serialVersionUID = 1L;
    }

    @Override
    protected Object createBasicObject(Object[] constructorArgs) {
        return new BasicProgressBar();
    }

    public BasicProgressBar getBasicProgressBar() {
        return (BasicProgressBar) getBasicObject();
    }

}
