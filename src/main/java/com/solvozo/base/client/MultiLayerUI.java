/*
 * Combines several child layer UIs into one JLayer UI, keeping them in a fixed stacking order by
 * exact class; classes outside that order are appended at the end. Painting passes to the first
 * child not already painting, input events go to every child's dispatcher in list order, and the
 * event mask is the union of the children's masks. The dirty flag is true whenever any child
 * reports dirty. A static map lets children record and restore a component's opaque flag, shared
 * across all instances.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;

import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JLayer;

public final class MultiLayerUI<V extends JComponent> extends AbstractLayerUI<V> implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;
    private static final List<Class> layerTypes;
    /**
     * Weak keys mean a remembered opacity does not keep a discarded component alive.
     */
    private static Map<JComponent, Boolean> opaqueStates;
    private static final String[] strings;

    static {
        // Decodes the XOR-masked message strings.
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 93;
                        break;
                    case 1:
                        key = 96;
                        break;
                    case 2:
                        key = 83;
                        break;
                    case 3:
                        key = 19;
                        break;
                    default:
                        key = 35;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
        // Order in which child layers are stacked.
        layerTypes = Collections.unmodifiableList(Arrays.asList(new Class[]{
                TranslucencyLayerUI.class,
                RoundedCornersLayerUI.class,
                BackgroundLayerUI.class,
                PaintsLayerUI.class,
                ChildrenBackgroundLayerUI.class}));
        opaqueStates = new WeakHashMap<JComponent, Boolean>();
    }

    private final List<AbstractChildLayerUI<V>> childLayers = new ArrayList<AbstractChildLayerUI<V>>();

    /**
     * Background and children-background layers are always present. The caller's layers are then
     * added one by one through addChild, so they land in stacking order whatever the argument
     * order, and null entries are skipped.
     */
    public MultiLayerUI(AbstractChildLayerUI<V>... childLayers) {
        super();
        AssertUtilities.assertNotNull(childLayers, strings[1]);
        this.addChild(new BackgroundLayerUI<V>());
        this.addChild(new ChildrenBackgroundLayerUI<V>());
        for (AbstractChildLayerUI<V> childLayer : childLayers) {
            if (childLayer != null) {
                this.addChild(childLayer);
            }
        }
    }

    public List<AbstractChildLayerUI<V>> getChildLayers() {
        return this.childLayers;
    }

    static Boolean getSavedOpaque(JComponent component) {
        AssertUtilities.assertNotNull(component, strings[0]);
        return opaqueStates.get(component);
    }

    static void saveOpaque(JComponent component) {
        AssertUtilities.assertNotNull(component, strings[0]);
        // Overwrites any value saved earlier for the same component; getSavedOpaque returns null
        // if nothing was saved or after forgetOpaque.
        opaqueStates.put(component, component.isOpaque());
    }

    static void forgetOpaque(JComponent component) {
        AssertUtilities.assertNotNull(component, strings[0]);
        opaqueStates.remove(component);
    }

    public void addChild(AbstractChildLayerUI<V> childLayer) {
        AssertUtilities.assertNotNull(childLayer, strings[3]);
        this.childLayers.add(this.insertionIndex(childLayer), childLayer);
        childLayer.setParentLayer(this);
        // This registration lets propertyChange refresh the combined dirty flag whenever that
        // property changes on the child later.
        childLayer.addPropertyChangeListener(strings[2], this);
        // Recomputed after insertion so that adding an already dirty child marks this layer dirty
        // at once.
        this.setDirty(this.anyChildDirty());
    }

    /**
     * Traced through the constructor: Background goes to 0 in the empty list; ChildrenBackground
     * finds no Paints layer, then Background at 0, giving 1; a later PaintsLayerUI finds
     * Background at 0 and goes to 1, between them. Matching is by exact class, so subclasses count
     * as unknown and go last. A second layer of a listed type goes right after the preceding type,
     * ahead of the earlier layer of its own type.
     */
    private int insertionIndex(AbstractChildLayerUI<V> childLayer) {
        if (MultiLayerUI.layerTypes.contains(childLayer.getClass())) {
            // Insert right after the last child whose type precedes this one in the stacking order.
            for (int layerTypeIndex = MultiLayerUI.layerTypes.indexOf(childLayer.getClass()) - 1; layerTypeIndex >= 0; --layerTypeIndex) {
                final Class layerType = MultiLayerUI.layerTypes.get(layerTypeIndex);
                for (int i = this.childLayers.size() - 1; i >= 0; --i) {
                    if (this.childLayers.get(i).getClass().equals(layerType)) {
                        return i + 1;
                    }
                }
            }
            // Reached when no earlier type in the order is present, which always holds for
            // TranslucencyLayerUI at the head of the list.
            return 0;
        }
        return this.childLayers.size();
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        if (strings[2].equals(evt.getPropertyName())) {
            this.setDirty(this.anyChildDirty());
        }
    }

    private boolean anyChildDirty() {
        for (AbstractChildLayerUI<V> childLayer : this.childLayers) {
            if (childLayer.createDispatcher().isDirty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A child that calls back into this method while painting is skipped by the loop, so the call
     * moves to the next child and the children form a chain in list order; with all of them
     * painting, the default painting runs.
     */
    @Override
    protected final void paintLayer(final Graphics2D g, final JLayer<? extends V> l) {
        AbstractChildLayerUI lastHandledLayer;
        // Delegates to the first child layer that is not already painting.
        for (int i = 0; i < this.childLayers.size(); ++i) {
            lastHandledLayer = this.childLayers.get(i);
            if (!lastHandledLayer.isPainting()) {
                lastHandledLayer.paint(g, l);
                return;
            }
        }
        super.paintLayer(g, l);
    }

    public final void paintView(final Graphics2D g, final V c) {
        AbstractChildLayerUI lastHandledLayer;
        // Delegates to the first child layer that is not already painting.
        for (int i = 0; i < this.childLayers.size(); ++i) {
            lastHandledLayer = this.childLayers.get(i);
            if (!lastHandledLayer.isPainting()) {
                lastHandledLayer.paintView(g, c);
                return;
            }
        }
        c.paint(g);
    }

    @Override
    public boolean contains(final JComponent c, final int x, final int y) {
        // A rounded-corners child, when present, decides hit testing alone; without it the default
        // JLayer test applies.
        final RoundedCornersLayerUI roundedCornersLayer = this.getChildLayerPerType(RoundedCornersLayerUI.class);
        if (roundedCornersLayer == null) {
            return super.contains(c, x, y);
        }
        return roundedCornersLayer.contains(c, x, y);
    }

    /**
     * Returns the first child whose class equals the given one exactly, or null; subclasses do not
     * match.
     */
    public <C extends AbstractChildLayerUI<?>> C getChildLayerPerType(final Class<C> clazz) {
        Class<? extends AbstractChildLayerUI> lastHandledLayerType;
        for (AbstractChildLayerUI<V> layer : this.childLayers) {
            lastHandledLayerType = layer.getClass();
            if (lastHandledLayerType.equals(clazz)) {
                return (C) layer;
            }
        }
        return null;
    }

    @Override
    public long getLayerEventMask() {
        // OR-ing each child's mask onto 0 gives every event kind any child asks for; with no
        // children the mask stays 0.
        long mask = 0L;
        for (AbstractChildLayerUI<V> childLayer : this.childLayers) {
            mask |= childLayer.getLayerEventMask();
        }
        return mask;
    }

    @Override
    protected void processFocusEvent(final FocusEvent e, final JLayer<? extends V> l) {
        // Each child's dispatcher sees the event in list order, whatever earlier children did with
        // it.
        for (AbstractChildLayerUI<V> childLayer : this.childLayers) {
            childLayer.createDispatcher().processFocusEvent(e, l);
        }
    }

    @Override
    protected void processKeyEvent(final KeyEvent e, final JLayer<? extends V> l) {
        for (AbstractChildLayerUI<V> childLayer : this.childLayers) {
            childLayer.createDispatcher().processKeyEvent(e, l);
        }
    }

    @Override
    protected void processMouseEvent(final MouseEvent e, final JLayer<? extends V> l) {
        for (AbstractChildLayerUI<V> childLayer : this.childLayers) {
            childLayer.createDispatcher().processMouseEvent(e, l);
        }
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e, JLayer<? extends V> l) {
        for (AbstractChildLayerUI<V> childLayer : this.childLayers) {
            childLayer.createDispatcher().processMouseMotionEvent(e, l);
        }
    }

    @Override
    protected void processMouseWheelEvent(MouseWheelEvent e, JLayer<? extends V> l) {
        for (AbstractChildLayerUI<V> childLayer : this.childLayers) {
            childLayer.createDispatcher().processMouseWheelEvent(e, l);
        }
    }
}
