package com.solvozo.base.client;

import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

/**
 * Base proxy of the components that hold a root pane (windows and internal frames). Children added to it go to the
 * content pane of its root pane.
 */
public abstract class UIRootPane extends UIContainer {

    public JRootPane getBasicRootPane() {
        return ((RootPaneContainer) getBasicObject()).getRootPane();
    }
}
