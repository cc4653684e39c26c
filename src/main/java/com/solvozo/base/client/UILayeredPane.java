/*
 * Wraps a Swing JLayeredPane as a container whose child constraints are key-value Anything
 * objects. convertConstraints passes them through unchanged, and both setConstraints and
 * addComponent read from them a layer, a position within that layer and the child's bounds.
 * addComponent applies these to the child's Swing component before the superclass add, and it
 * passes the layer as an Integer instead of the raw constraints object.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Anything;

import java.awt.Component;

import javax.swing.JLayeredPane;

public class UILayeredPane extends UIContainer {

    public UILayeredPane() {
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        // A fresh pane is built for each call, and the arguments are ignored.
        return new BasicLayeredPane();
    }

    public JLayeredPane getBasicLayeredPane() {
        // The cast holds because createBasicObject returns a BasicLayeredPane, which is a
        // JLayeredPane.
        return (JLayeredPane) getBasicObject();
    }

    @Override
    protected Object convertConstraints(Anything constraints) {
        return constraints;
    }

    @Override
    protected void setConstraints(Component basicParentComponent, Object constraints) {

        Anything anything = (Anything) constraints;
        applyConstraints(basicParentComponent, anything);

    }

    private void applyConstraints(Component basicParentComponent, Anything anything) {
        // Absent entries fall back to the default layer and to position -1, which JLayeredPane
        // treats as the bottom-most position within the layer.
        int layer = anything.get(layoutKeys[0], JLayeredPane.DEFAULT_LAYER.intValue());
        int position = anything.get(layoutKeys[1], -1);
        getBasicLayeredPane().setLayer(basicParentComponent, layer, position);
        // Each bounds argument defaults to the component's current value, so constraints that name
        // only some fields leave the others unchanged.
        basicParentComponent.setBounds(anything.get("", basicParentComponent.getX()), anything.get("", basicParentComponent.getY()), anything.get(layoutKeys[3], basicParentComponent.getWidth()),
                anything.get(layoutKeys[2], basicParentComponent.getHeight()));
    }

    @Override
    protected void addComponent(UIComponent component, Object constraints, int index) {

        Anything anything = (Anything) constraints;
        Component basicParentComponent = component.getBasicComponentForContainer();
        applyConstraints(basicParentComponent, anything);
        // The layer and position are read again with the same defaults, because the superclass add
        // needs them as separate arguments.
        int layer = anything.get(layoutKeys[0], JLayeredPane.DEFAULT_LAYER.intValue());
        int position = anything.get(layoutKeys[1], -1);

        super.addComponent(component, new Integer(layer), position);

    }

    public class BasicLayeredPane extends JLayeredPane {

        private static final long serialVersionUID = 1L;

        public BasicLayeredPane() {
        }
    }

    /**
     * By how applyConstraints uses them, index 0 holds the layer key, 1 the position key, 2 the
     * height key and 3 the width key.
     */
    private final static String[] layoutKeys;
    // XOR-decodes the string constants.
    static {
        int[] key = {24, 107, 52, 105, 126};
        String[] buffer = new String[4];
        for (int n = 0; n < buffer.length; n++) {
            char[] c = "".toCharArray();
            for (int i = 0; i < c.length; i++) {
                c[i] ^= key[i % 5];
            }
            buffer[n] = new String(c).intern();
        }
        layoutKeys = buffer;
    }
}
