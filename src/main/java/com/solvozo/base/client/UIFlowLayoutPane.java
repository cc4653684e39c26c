/*
 * Puts a JPanel with a FlowLayout behind a UIContainer. Children are added in index order, and the
 * alignment and gaps are set on that layout.
 */
package com.solvozo.base.client;

import java.awt.FlowLayout;

public class UIFlowLayoutPane extends UIContainer {
    public UIFlowLayoutPane() {
        super();
    }

    public void setAlignment(int iAlignment) {
        getFlowLayout().setAlignment(iAlignment);
        // Alignment triggers a redraw; setHgap and setVgap do not.
        redrawPanel();
    }

    @Override
    protected void addComponent(UIComponent component, Object oLayoutConstraint, int index) {
        // oLayoutConstraint is ignored; only the index decides the position in the flow.
        getBasicContainer().add(component.getBasicComponentForContainer(), index);
    }

    public class BasicFlowLayoutPane extends BasicPanel {
        private static final long serialVersionUID = 1L;

        public BasicFlowLayoutPane() {
            super();
            setLayout(new FlowLayout());
        }
    }

    @Override
    protected Object createBasicObject(Object[] params) {
        return new BasicFlowLayoutPane();
    }

    public BasicFlowLayoutPane getBasicFlowLayoutPane() {
        return (BasicFlowLayoutPane) getBasicObject();
    }

    public void setHgap(int hgap) {
        getFlowLayout().setHgap(hgap);
    }

    public void setVgap(int vgap) {
        getFlowLayout().setVgap(vgap);
    }

    private FlowLayout getFlowLayout() {
        // The cast holds while BasicFlowLayoutPane keeps the FlowLayout set in its constructor.
        return (FlowLayout) getBasicFlowLayoutPane().getLayout();
    }
}
