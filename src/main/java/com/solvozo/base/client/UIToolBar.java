/*
 * Wraps a Swing toolbar, and a toolbar-specific separator, as basic objects built by
 * createBasicObject and reached through typed casting getters.
 */
package com.solvozo.base.client;

import javax.swing.JToolBar;

public class UIToolBar extends UIContainer {

    
    /**
     * Repaints so the border change is drawn at once.
     */
    public void setBorderPainted(boolean borderPainted) {
        getBasicToolBar().setBorderPainted(borderPainted);
        getBasicToolBar().repaint();
    }
    @Override
    protected Object createBasicObject(Object[] args) {
        return new BasicToolBar();
    }

    public BasicToolBar getBasicToolBar() {
        return (BasicToolBar) getBasicObject();
    }

    public class BasicToolBar extends JToolBar {
        private static final long serialVersionUID = 1L;

    }

    /**
     * Shares its simple name with the general separator it extends; only the Swing object it
     * creates differs.
     */
    public static class UISeparator extends com.solvozo.base.client.UISeparator {

        @Override
        protected Object createBasicObject(Object[] args) {
            return new BasicToolBarSeparator();
        }

        public class BasicToolBarSeparator extends JToolBar.Separator {
            private static final long serialVersionUID = 1L;

        }

        public BasicToolBarSeparator getBasicToolBarSeparator() {
            return (BasicToolBarSeparator) getBasicObject();
        }
    }
}
