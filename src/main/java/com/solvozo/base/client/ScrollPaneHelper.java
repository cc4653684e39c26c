package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLayer;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

class ScrollPaneHelper {
    
    private static final String[] messages = {"", "", ""};
  
    private ScrollPaneHelper() {
        super();
    }
    
    /**
     * Adjusts the scroll pane whose viewport view is the basic component (or its JLayer) as follows: <p>
     *   if the scroll pane has no column header view, the header view found on the UIScrollPane is set.<p>
     *   a missing or UI resource border of the scroll pane is replaced by the border from the UIManager.
     */
    static void adjustScrollPane(UIComponent comp) {

        Component view = comp.getBasicComponent();
        Container parent = view.getParent();
        
        if (parent instanceof JLayer) {
            view = parent;
            parent = parent.getParent();
        }
        
        
        if (!(parent instanceof JViewport)) {
            return;
        }
        parent = parent.getParent();
        if (!(parent instanceof JScrollPane)) {
            return;
        }
        JScrollPane scrollPane = (JScrollPane) parent;
        JViewport vp = scrollPane.getViewport();
        if (vp == null || vp.getView() != view) {
            return;
        }
       
        vp = scrollPane.getColumnHeader();

        if (vp == null || vp.getView() == null) {
            UIScrollPane scrollPaneProxy = (UIScrollPane) comp.getSession().getRegistry().findByBasicObject(scrollPane);
            assert scrollPaneProxy != null : messages[0];

            UIComponent headerView = scrollPaneProxy.findComponent(messages[1]);
            if (headerView != null) {
                scrollPane.setColumnHeaderView(headerView.getBasicComponentForContainer());
            }
        }
        
        Border border = scrollPane.getBorder();
        if (border != null && !(border instanceof UIResource)) {
            return;
        }
        border = UIManager.getBorder(messages[2]);
        if (border != null) {
            scrollPane.setBorder(border);
        }
    }
}
