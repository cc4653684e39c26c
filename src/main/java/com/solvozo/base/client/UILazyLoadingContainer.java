/*
 * Serves as a base for containers that lay children out with a LazyLoadingLayout built from a
 * layout id. It accepts only BasicLazyComponent children, and for each one it returns, as the
 * default layout, the layout that panel had when it was created.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.LayoutManager;

public abstract class UILazyLoadingContainer extends UIContainer {

    protected LayoutManager createLayoutManager(String layoutId) {
        return new LazyLoadingLayout(layoutId);
    }

    protected LayoutManager getDefaultLayout(Component component) {
        if (!skipChecks) {
            if (!(component instanceof UILazyComponent.BasicLazyComponent)) {
                // The message reports the class name of the rejected component.
                throw new UnsupportedOperationException(String.format(invalidComponentMessage, component.getClass().getName()));
            }
        }
        return ((UILazyComponent.BasicLazyComponent) component).getLazyComponent().getDefaultLayout();
    }

    /**
     * The format pattern for the rejection message, which receives the class name as its argument.
     */
    private final static String invalidComponentMessage;
    // XOR-decodes the string constant.
    static {
        int[] key = {76, 48, 87, 22, 33};
        char[] buffer = "".toCharArray();
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] ^= key[i % 5];
        }
        invalidComponentMessage = new String(buffer).intern();
    }

}
