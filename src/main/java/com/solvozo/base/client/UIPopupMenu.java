/*
 * Wraps a Swing popup menu. Its PopupHandler is attached in preInitializeState as popup, container
 * and hierarchy listener at once. Visibility changes send ULC notifications unless an update of
 * the popup is in progress, and both becoming visible and a change in showing state register the
 * handler as a dirty data owner. On flush it sends two state values: the proxy of the menu's
 * invoker and the menu's visibility. While the menu is showing, its root pane is added to the
 * session's InputBlocker, and it is removed when the menu hides.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.ICallable;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;

public class UIPopupMenu extends UIContainer {

    public class BasicPopupMenu extends JPopupMenu {

        private static final long serialVersionUID = 1L;
    }

    public class PopupHandler extends AbstractPopupHandler implements ContainerListener, HierarchyListener, IDirtyDataOwner {

        @Override
        public void popupMenuCanceled(@SuppressWarnings("unused") PopupMenuEvent e) {
            // Cancellation is reported without the isInUpdatePopup guard used by the other two
            // callbacks.
            firePopupMenuCanceledULC();
        }

        @Override
        public void popupMenuWillBecomeInvisible(@SuppressWarnings("unused") PopupMenuEvent e) {
            // The hide is not reported while isInUpdatePopup returns true.
            if (!isInUpdatePopup())
                firePopupMenuHasBecomeInvisibleULC();
        }

        @Override
        public void popupMenuWillBecomeVisible(@SuppressWarnings("unused") PopupMenuEvent e) {
            // The handler is registered before the guard, so the state is still flushed when the
            // notification is suppressed.
            getSession().addDirtyDataOwner(this);
            if (!isInUpdatePopup())
                firePopupMenuHasBecomeVisibleULC();
        }

        @Override
        public void componentAdded(@SuppressWarnings("unused") ContainerEvent e) {
            // Any child added or removed makes the base handler update the popup.
            updatePopup();
        }

        @Override
        public void componentRemoved(@SuppressWarnings("unused") ContainerEvent e) {
            updatePopup();
        }

        @Override
        protected boolean isPopupVisible() {
            return getBasicPopupMenu().isVisible();
        }

        @Override
        protected void setPopupVisible(boolean visible) {
            if (visible) {
                // Packing before showing sizes the menu to its current children.
                getBasicPopupMenu().pack();
            }
            getBasicPopupMenu().setVisible(visible);
        }

        @Override
        public void hierarchyChanged(HierarchyEvent e) {
            // Only changes in showing state matter; other hierarchy events, such as a new parent,
            // are ignored.
            if (e.getID() == HierarchyEvent.HIERARCHY_CHANGED && (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                JRootPane rootPane = SwingUtilities.getRootPane(getBasicPopupMenu());
                if (getBasicPopupMenu().isShowing()) {
                    // The root pane is looked up from the popup itself, so the pane that gets
                    // blocked is the one currently holding the menu.
                    InputBlocker.addRootPaneToBlock(getSession(), rootPane);
                } else {
                    InputBlocker.removeRootPaneToBlock(getSession(), rootPane);
                }
                getSession().addDirtyDataOwner(this);
            }
        }

        @Override
        public void flushDirtyData() {
            // The invoker is sent before the visibility, each under its own key.
            updateStateULC(stateKeys[1], findInvokerProxy());
            updateStateULC(stateKeys[0], getBasicPopupMenu().isVisible());
        }

        private ICallable findInvokerProxy() {
            Component component = getBasicPopupMenu().getInvoker();
            // Walks up from the invoker through its parents until a component known to the session
            // registry turns up; for example, if the invoker is an unregistered label inside a
            // registered panel, the panel's proxy is returned.
            while (component != null) {
                UIProxy proxy = getSession().getRegistry().findByBasicObject(component);
                if (proxy != null)
                    return proxy;
                component = component.getParent();
            }
            // Reached only when no ancestor is registered, so the lookup here is made with a null
            // component.
            return getSession().getRegistry().findByBasicObject(component);
        }

        /**
         * Index 0 keys the visibility state and index 1 keys the invoker.
         */
        private static final String[] stateKeys;

        // the state keys are stored encoded and decoded when the class loads
        static {
            String[] encoded = new String[] { "", "" };
            String[] keys = new String[encoded.length];
            for (int index = 0; index < encoded.length; index++) {
                char[] chars = encoded[index].toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    int mask;
                    // The mask cycles with a period of five character positions, and XOR undoes
                    // itself, so the same table both encodes and decodes.
                    switch (pos % 5) {
                        case 0:
                            mask = 65;
                            break;
                        case 1:
                            mask = 91;
                            break;
                        case 2:
                            mask = 78;
                            break;
                        case 3:
                            mask = 81;
                            break;
                        default:
                            mask = 7;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ mask);
                }
                // Interning makes each key a canonical String instance.
                keys[index] = new String(chars).intern();
            }
            stateKeys = keys;
        }

    }

    /**
     * A static nested class with the same name as the package's UISeparator, which it extends; it
     * changes only the basic object to a popup-menu separator.
     */
    public static class UISeparator extends com.solvozo.base.client.UISeparator {
        
        @Override
        protected Object createBasicObject(Object[] constructorArgs) {
            return new BasicPopupMenuSeparator();
        }

        public class BasicPopupMenuSeparator extends JPopupMenu.Separator {
            
            private static final long serialVersionUID = 1L;
        }

        public BasicPopupMenuSeparator getBasicPopupMenuSeparator() {
            return (BasicPopupMenuSeparator) getBasicObject();
        }
    }

    @Override
    protected Object createBasicObject(Object[] constructorArgs) {
        return new BasicPopupMenu();
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        // One handler instance serves all three listener roles, so they share its state.
        PopupHandler popupHandler = createPopupHandler();
        getBasicPopupMenu().addPopupMenuListener(popupHandler);
        getBasicPopupMenu().addContainerListener(popupHandler);
        getBasicPopupMenu().addHierarchyListener(popupHandler);
    }

    /**
     * Subclasses can override this to supply their own handler.
     */
    protected PopupHandler createPopupHandler() {
        return new PopupHandler();
    }

    public JPopupMenu getBasicPopupMenu() {
        return (JPopupMenu) getBasicObject();
    }

}
