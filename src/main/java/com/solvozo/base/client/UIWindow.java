package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;

import javax.swing.SwingUtilities;

/**
 * Base proxy of the top level windows. Reports the window events to the server and packs the window when it is shown
 * without a size set by the server.
 */
public abstract class UIWindow extends UIRootPane {

    private boolean packPending = true;

    public Window getBasicWindow() {
        return (Window) getBasicObject();
    }

    /**
     * @param params the construction parameters, the first one being the proxy of the parent (may be missing)
     * @return the window of the parent proxy, or null
     */
    protected Window getBasicParentWindow(Object[] params) {
        if (params == null || params.length == 0 || !(params[0] instanceof UIProxy)) {
            return null;
        }
        Object parent = ((UIProxy) params[0]).getBasicObject();
        if (parent instanceof Window) {
            return (Window) parent;
        }
        return parent instanceof Component ? SwingUtilities.getWindowAncestor((Component) parent) : null;
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        WindowHandler handler = new WindowHandler();
        getBasicWindow().addWindowListener(handler);
        getBasicWindow().addWindowFocusListener(handler);
    }

    public void setLocation(Point point) {
        getBasicWindow().setLocation(point);
    }

    public void setSize(Dimension size) {
        packPending = false;
        getBasicWindow().setSize(size);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            doImplicitPackIfRequired();
        }
        super.setVisible(visible);
    }

    /**
     * Packs the window once, unless the server has set its size.
     */
    protected void doImplicitPackIfRequired() {
        if (packPending) {
            packPending = false;
            getBasicWindow().pack();
        }
    }

    private class WindowHandler implements WindowListener, WindowFocusListener {

        @Override
        public void windowOpened(WindowEvent e) {
            fireWindowOpenedULC();
        }

        @Override
        public void windowClosing(WindowEvent e) {
            fireWindowClosingULC();
        }

        @Override
        public void windowClosed(WindowEvent e) {
        }

        @Override
        public void windowIconified(WindowEvent e) {
            fireWindowIconifiedULC();
        }

        @Override
        public void windowDeiconified(WindowEvent e) {
            fireWindowDeiconifiedULC();
        }

        @Override
        public void windowActivated(WindowEvent e) {
            fireWindowActivatedULC();
        }

        @Override
        public void windowDeactivated(WindowEvent e) {
            fireWindowDeactivatedULC();
        }

        @Override
        public void windowGainedFocus(WindowEvent e) {
            fireWindowGainedFocusULC();
        }

        @Override
        public void windowLostFocus(WindowEvent e) {
            fireWindowLostFocusULC();
        }
    }
}
