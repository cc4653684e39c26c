/*
 * Base class for client-side proxies that wrap an AWT or Swing component and report what happens
 * on it through the inherited ...ULC methods. preInitializeState attaches listeners for focus,
 * typed keys, popup triggers and enabled-state changes, and keyboard bindings report their strokes
 * the same way. Translucency, paints and rounded corners are child layer UIs hosted by one
 * MultiLayerUI inside a single JLayer, which addLayer creates on first use. When the component
 * already sits in a parent, the JLayer takes the component's place there. Size listeners keep the
 * layer's sizes in step with the component. Popup menus come from this proxy or, when inheriting,
 * from the nearest registered ancestor.
 */
package com.solvozo.base.client;

import com.valnevo.common.ArrayUtilities;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.client.border.UIAbstractBorder;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.shared.event.AbstractNamedPropertyChangeListener;
import com.solvozo.base.shared.event.PropertyChangeListenerMediator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.LayerUI;

/**
 * Registers itself as its component's FocusListener in preInitializeState, so focusGained and
 * focusLost below only run after that call.
 */
public abstract class UIComponent extends UIProxy implements IEnablingTarget, FocusListener {
    private static final Logger logger = Logger.getLogger(UIComponent.class);
    /**
     * At most one enabling source is held; setEnabler unregisters this target from the previous
     * source before taking the new one.
     */
    private IEnablingSource enabler;
    private UIPopupMenu componentPopupMenu;
    /**
     * Consulted only when no popup menu of this proxy's own is set.
     */
    private boolean inheritsPopupMenu;
    /**
     * Null until the first addLayer call on a JComponent; every later layer is added as a child of
     * this JLayer's MultiLayerUI instead of creating a new JLayer.
     */
    private JLayer<JComponent> layer;
    /**
     * These three child layers are created lazily by their setters; the getters return defaults
     * while they are still null.
     */
    private TranslucencyLayerUI translucencyLayer;
    private PaintsLayerUI paintsLayer;
    private RoundedCornersLayerUI roundedCornersLayer;
    /**
     * Only stored and returned here.
     */
    private int clickCountToStart;
    /**
     * Shared by all instances: when true, popups open on any press or release, and enabled changes
     * are not queued for reporting.
     */
    public static boolean skipChecks;
    /**
     * Filled once by the static block below; the indices 0 to 5 are read by several methods as
     * property names, log text and an event name.
     */
    private static final String[] strings;

    // Decodes the XOR-encoded string table
    static {
        String[] encoded = {"", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int length = chars.length;
            for (int i = 0; length > i; i++) {
                char c = chars[i];
                switch (i % 5) {
                    case 0:
                        chars[i] = (char) (c ^ 31);
                        break;
                    case 1:
                        chars[i] = (char) (c ^ 125);
                        break;
                    case 2:
                        chars[i] = (char) (c ^ 77);
                        break;
                    case 3:
                        chars[i] = (char) (c ^ 108);
                        break;
                    default:
                        chars[i] = (char) (c ^ 117);
                        break;
                }
            }
            // Interning gives equal texts the same String instance.
            strings[n] = new String(chars).intern();
        }
    }

    /**
     * Fires the event named by strings[5] with no arguments; KeyboardActionBinding calls it right
     * after sending the stroke.
     */
    protected void fireKeyboardActionPerformedULC() {
        fireEventULC(strings[5], null, ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    /**
     * Each channel must lie in 0..255 inclusive, for example (0, 128, 255, 255) passes, while
     * (256, 0, 0, 0) or an alpha of -1 fails.
     */
    protected static boolean areValidRGBColorValues(int red, int green, int blue, int alpha) {
        return 0 <= red && red <= 255 && 0 <= green && green <= 255 && 0 <= blue && blue <= 255 && 0 <= alpha && alpha <= 255;
    }

    @Override // java.awt.event.FocusListener
    public void focusGained(FocusEvent e) {
        // Temporary focus changes, such as those caused by window deactivation, are ignored, so
        // only permanent transfers are reported.
        if (!e.isTemporary()) {
            fireFocusGainedULC();
        }
    }

    @Override // java.awt.event.FocusListener
    public void focusLost(FocusEvent e) {
        if (!e.isTemporary()) {
            fireFocusLostULC();
        }
    }

    /**
     * Deferred with invokeLater so it runs after the current event work. The component and its
     * parent are read when the task runs, and nothing happens if either is null then.
     */
    public void forceParentRepaint() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                Component target = UIComponent.this.getBasicComponent();
                if (target != null) {
                    target = target.getParent();
                }
                if (target == null) {
                    return;
                }
                // Invalidating before validate forces the layout to run again even if the parent
                // was already marked valid.
                target.invalidate();
                target.validate();
                target.repaint();
            }
        });
    }

    /**
     * The cast throws ClassCastException if the basic object is not a Component.
     */
    public Component getBasicComponent() {
        return (Component) getBasicObject();
    }

    /**
     * Throws ClassCastException for components that are not JComponents, which is why many callers
     * check instanceof before calling it.
     */
    public JComponent getBasicComponentForBorder() {
        return (JComponent) getBasicComponent();
    }

    /**
     * Gives the component a container should hold: the JLayer once one exists and wrapping is
     * allowed, otherwise the raw component.
     */
    public final Component getBasicComponentForContainer() {
        if (isJLayerWrappingAllowed() && this.layer != null) {
            return this.layer;
        }
        return getBasicComponent();
    }

    /**
     * The unchecked cast relies on the layer's UI being a MultiLayerUI, which the default
     * createMultiLayer supplies.
     */
    protected final <V extends JComponent> MultiLayerUI<V> getMultiLayerUI() {
        if (this.layer == null) {
            return null;
        }
        return (MultiLayerUI<V>) this.layer.getUI();
    }

    /**
     * Has three paths: a component that is not a JComponent is only logged; an existing layer gets
     * the child added; otherwise a new JLayer is built. In every case the argument is returned, so
     * setters can store it in their field.
     */
    protected <V extends AbstractChildLayerUI<JComponent>> V addLayer(V childLayerUI) {
        Component basicComp = getBasicComponent();
        if (!(basicComp instanceof JComponent)) {
            logger.log(Level.WARNING, strings[3], new Object[]{basicComp.getClass()});
            return childLayerUI;
        }
        // Read before any wrapping, so it is the container of the raw component.
        Container parent = basicComp.getParent();
        if (this.layer != null) {
            assert this.layer.getUI() instanceof MultiLayerUI : strings[2];
            ((MultiLayerUI) this.layer.getUI()).addChild(childLayerUI);
            return childLayerUI;
        }
        // Not yet in a container: the layer becomes the view's wrapper now, and sizes are synced
        // later, once the component is given a parent.
        if (parent == null) {
            this.layer = createJLayer();
            this.layer.setUI(createMultiLayer(childLayerUI));
            if (isJLayerWrappingAllowed()) {
                this.layer.setView((JComponent) basicComp);
                // The new layer copies the component's current visibility.
                this.layer.setVisible(basicComp.isVisible());
            } else {
                // With wrapping disallowed, subclasses are told through this hook instead of the
                // layer taking the view.
                notifyMultiLayerUIAvailable();
            }
            // The new value of this property is treated as the component's new parent, which is
            // asserted to be the layer before sizes are copied over.
            basicComp.addPropertyChangeListener(strings[1], new PropertyChangeListener() {
                private static final String strings;

                static {
                    char[] chars = "".toCharArray();
                    int length = chars.length;
                    for (int i = 0; length > i; i++) {
                        char c = chars[i];
                        switch (i % 5) {
                            case 0:
                                chars[i] = (char) (c ^ 'T');
                                break;
                            case 1:
                                chars[i] = (char) (c ^ ']');
                                break;
                            case 2:
                                chars[i] = (char) (c ^ '`');
                                break;
                            case 3:
                                chars[i] = (char) (c ^ '%');
                                break;
                            default:
                                chars[i] = (char) (c ^ 'x');
                                break;
                        }
                    }
                    strings = new String(chars).intern();
                }

                @Override // java.beans.PropertyChangeListener
                public void propertyChange(PropertyChangeEvent evt) {
                    Object newParent = evt.getNewValue();
                    if (newParent != null) {
                        assert newParent == UIComponent.this.layer : strings;
                        UIComponent.syncSizes(basicComp, UIComponent.this.layer);
                    }
                }
            });
            // The mediator forwards the component's size property changes to listeners built
            // around the layer, so later size changes keep the layer in step.
            PropertyChangeListenerMediator mediator = new PropertyChangeListenerMediator();
            mediator.addNamedPropertyChangeListeners(createNamedListeners(this.layer));
            basicComp.addPropertyChangeListener(mediator);
            return childLayerUI;
        }
        // The component is already inside a parent, so the layer must take its place there.
        this.layer = createJLayer();
        this.layer.setUI(createMultiLayer(childLayerUI));
        if (isJLayerWrappingAllowed()) {
            // The parent's proxy is looked up in the session registry; only a UIContainer owner
            // can swap the component for the layer.
            UIComponent owner = (UIComponent) getSession().getRegistry().findByBasicObject(parent);
            if (owner instanceof UIContainer) {
                ((UIContainer) owner).decorateAndReplaceBasicComponent(this, this.layer);
            }
            // Sizes are copied right away because the layer is already placed.
            syncSizes(basicComp, this.layer);
        } else {
            notifyMultiLayerUIAvailable();
            syncSizes(basicComp, this.layer);
        }
        PropertyChangeListenerMediator mediator = new PropertyChangeListenerMediator();
        mediator.addNamedPropertyChangeListeners(createNamedListeners(this.layer));
        basicComp.addPropertyChangeListener(mediator);
        // Revalidate and repaint so the parent lays out and shows the new child.
        if (parent instanceof JComponent) {
            ((JComponent) parent).revalidate();
        }
        parent.repaint();
        return childLayerUI;
    }

    /**
     * Hook for subclasses that need their own JLayer subclass.
     */
    protected JLayer<JComponent> createJLayer() {
        return new JLayer<>();
    }

    // Copies maximum, minimum and preferred size to the target when set explicitly or differing
    private static void syncSizes(Component source, Component target) {
        // Example: the source reports an unset preferred size of 100x20 while the target reports
        // 0x0, so the values differ and 100x20 is copied; a size that was set explicitly is copied
        // even when equal.
        if (source.isMaximumSizeSet() || !source.getMaximumSize().equals(target.getMaximumSize())) {
            target.setMaximumSize(source.getMaximumSize());
        }
        if (source.isMinimumSizeSet() || !source.getMinimumSize().equals(target.getMinimumSize())) {
            target.setMinimumSize(source.getMinimumSize());
        }
        if (source.isPreferredSizeSet() || !source.getPreferredSize().equals(target.getPreferredSize())) {
            target.setPreferredSize(source.getPreferredSize());
        }
    }

    /**
     * One listener each for preferred, maximum and minimum size, all bound to the given component.
     */
    private static AbstractNamedPropertyChangeListener[] createNamedListeners(Component component) {
        return new AbstractNamedPropertyChangeListener[]{new PreferredSizeListener(component), new MaximumSizeListener(component), new MinimumSizeListener(component)};
    }

    /**
     * Subclasses may return another MultiLayerUI; getMultiLayerUI and addLayer cast the result to
     * MultiLayerUI.
     */
    protected <V extends AbstractChildLayerUI<JComponent>> LayerUI<JComponent> createMultiLayer(V childLayerUI) {
        return new MultiLayerUI(childLayerUI);
    }

    /**
     * By default only JComponents can be wrapped. A subclass returning false keeps the raw
     * component in its container, and addLayer then calls notifyMultiLayerUIAvailable instead.
     */
    protected boolean isJLayerWrappingAllowed() {
        return getBasicComponent() instanceof JComponent;
    }

    /**
     * Empty by default; called by addLayer when a layer exists but wrapping is disallowed.
     */
    protected void notifyMultiLayerUIAvailable() {
    }

    public float getTranslucency() {
        // Reports 1.0 until a translucency layer exists; reading never creates one.
        return this.translucencyLayer == null ? 1.0f : this.translucencyLayer.getAlpha();
    }

    /**
     * The first call creates and attaches the layer through addLayer. For a component that is not
     * a JComponent, addLayer returns the layer unattached, yet it is still stored here and given
     * the alpha.
     */
    public void setTranslucency(float translucency) {
        if (this.translucencyLayer == null) {
            this.translucencyLayer = addLayer(createTranslucencyLayerUI());
        }
        this.translucencyLayer.setAlpha(translucency);
    }

    protected TranslucencyLayerUI<JComponent> createTranslucencyLayerUI() {
        return new TranslucencyLayerUI<>();
    }

    public ComponentPaint[] getPaints() {
        // A new empty array is returned on every call while no paints layer exists.
        return this.paintsLayer == null ? new ComponentPaint[0] : this.paintsLayer.getPaints();
    }

    public void setPaints(ComponentPaint[] componentPaints) {
        if (this.paintsLayer == null) {
            this.paintsLayer = addLayer(createPaintsLayerUI());
        }
        this.paintsLayer.setPaints(componentPaints);
    }

    protected PaintsLayerUI<JComponent> createPaintsLayerUI() {
        return new PaintsLayerUI<>();
    }

    public float getCornerRadius() {
        // Reports 0 until a rounded-corners layer exists.
        return this.roundedCornersLayer == null ? 0 : this.roundedCornersLayer.getCornerRadius();
    }

    public void setCornerRadius(int cornerRadius) {
        if (this.roundedCornersLayer == null) {
            this.roundedCornersLayer = addLayer(createRoundedCornersLayerUI());
        }
        this.roundedCornersLayer.setCornerRadius(cornerRadius);
    }

    protected RoundedCornersLayerUI<JComponent> createRoundedCornersLayerUI() {
        return new RoundedCornersLayerUI<>();
    }

    public void setBorder(UIAbstractBorder border) {
        // A null border clears the component's border.
        getBasicComponentForBorder().setBorder(border == null ? null : border.getBasicBorder());
    }

    /**
     * Each size setter applies the value and then re-lays out through revalidateBasicComponent.
     */
    public void setPreferredSize(Dimension preferredSize) {
        getBasicComponent().setPreferredSize(preferredSize);
        revalidateBasicComponent();
    }

    public void setMinimumSize(Dimension minimumSize) {
        getBasicComponent().setMinimumSize(minimumSize);
        revalidateBasicComponent();
    }

    public void setMaximumSize(Dimension maximumSize) {
        getBasicComponent().setMaximumSize(maximumSize);
        revalidateBasicComponent();
    }

    /**
     * The component is invalidated and its parent validated so the new size takes effect at once;
     * with no parent it is only invalidated.
     */
    private void revalidateBasicComponent() {
        getBasicComponent().invalidate();
        Component parent = getBasicComponent().getParent();
        if (parent == null) {
            return;
        }
        parent.validate();
    }

    public void setAutoscrolls(boolean autoscrolls) {
        if (!(getBasicComponent() instanceof JComponent)) {
            return;
        }
        getBasicComponentForBorder().setAutoscrolls(autoscrolls);
    }

    /**
     * The parent is checked now but read again when the deferred task runs. The component's bounds
     * are in the parent's coordinates, which is the space scrollRectToVisible on the parent
     * expects.
     */
    public void scrollToVisible() {
        if (getBasicComponent().getParent() instanceof JComponent) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    ((JComponent) UIComponent.this.getBasicComponent().getParent()).scrollRectToVisible(UIComponent.this.getBasicComponent().getBounds());
                }
            });
        }
    }

    /**
     * Reports false when there is no component.
     */
    public boolean isEnabled() {
        Component target = getBasicComponent();
        if (target == null) {
            return false;
        }
        return target.isEnabled();
    }

    /**
     * Hook run after each color change; the default just repaints.
     */
    protected void refreshComponentColor(Component c) {
        c.repaint();
    }

    @Override // com.solvozo.base.client.UIProxy
    protected void preInitializeState() {
        // The superclass state is set up first, then this proxy is stored as a client property
        // under its class name plus strings[0] so it can be reached from the Swing component.
        super.preInitializeState();
        Component basicComp = getBasicComponent();
        if (basicComp instanceof JComponent) {
            getBasicComponentForBorder().putClientProperty(UIComponent.class.getName() + strings[0], this);
        }
        // Adds four listeners: typed keys, popup triggers, focus (this proxy) and enabled-state
        // changes.
        getBasicComponent().addKeyListener(new KeyTypedForwarder());
        getBasicComponent().addMouseListener(new PopupTriggerListener());
        getBasicComponent().addFocusListener(this);
        getBasicComponent().addPropertyChangeListener(new EnabledStateSync());
    }

    public void setInheritsPopupMenu(boolean inheritsPopupMenu) {
        this.inheritsPopupMenu = inheritsPopupMenu;
    }

    public boolean getInheritsPopupMenu() {
        return this.inheritsPopupMenu;
    }

    /**
     * MultiLayerUI.forgetOpaque is called for the component before the new value is applied. The
     * parent is then repainted, since opacity changes what shows through.
     */
    public void setOpaque(boolean opaque) {
        if (!(getBasicComponent() instanceof JComponent)) {
            return;
        }
        JComponent jComp = getBasicComponentForBorder();
        MultiLayerUI.forgetOpaque(jComp);
        jComp.setOpaque(opaque);
        forceParentRepaint();
    }

    public void setNextFocusableComponent(UIComponent nextFocusableComponent) {
        if (!(getBasicComponent() instanceof JComponent)) {
            return;
        }
        // A null argument clears the next focusable component.
        getBasicComponentForBorder().setNextFocusableComponent(nextFocusableComponent == null ? null : nextFocusableComponent.getBasicComponent());
    }

    public void addKeyboardAction(KeyStroke keyStroke, int condition) {
        if (!(getBasicComponent() instanceof JComponent)) {
            return;
        }
        // The condition is one of JComponent's WHEN_* constants; each trigger sends the stroke
        // through a new KeyboardActionBinding.
        getBasicComponentForBorder().registerKeyboardAction(new KeyboardActionBinding(keyStroke), keyStroke, condition);
    }

    public void removeKeyboardAction(KeyStroke keyStroke) {
        if (!(getBasicComponent() instanceof JComponent)) {
            return;
        }
        // Removes whatever binding is registered for this stroke.
        getBasicComponentForBorder().unregisterKeyboardAction(keyStroke);
    }

    public void addClientProperty(Object key, Object value) {
        if (!(getBasicComponent() instanceof JComponent)) {
            return;
        }
        getBasicComponentForBorder().putClientProperty(key, value);
    }

    public void setLnFResourceColorAsBackground(String lnfResourceColor) {
        Component target = getBasicComponent();
        if (target == null) {
            return;
        }
        // UIManager.getColor returns null for an unknown key, and a null background makes the
        // component inherit its parent's.
        target.setBackground(UIManager.getColor(lnfResourceColor));
        refreshComponentColor(target);
    }

    public void setBackgroundColor(Color backgroundColor) {
        Component target = getBasicComponent();
        if (target == null) {
            return;
        }
        target.setBackground(backgroundColor);
        refreshComponentColor(target);
    }

    public void setCursor(int cursorType) {
        Component target = getBasicComponent();
        if (target == null) {
            return;
        }
        // Cursor.getPredefinedCursor throws IllegalArgumentException for a type outside its
        // predefined range.
        target.setCursor(Cursor.getPredefinedCursor(cursorType));
    }

    @Override // com.solvozo.base.client.util.IEnablingTarget
    public void setEnabled(boolean enabled) {
        Component target = getBasicComponent();
        if (target == null) {
            return;
        }
        // An actual change fires the enabled property event, which EnabledStateSync queues for
        // reporting.
        target.setEnabled(enabled);
    }

    /**
     * Detaching first means this target is never registered with two sources. Passing the same
     * source removes and then re-adds it; passing null only detaches.
     */
    public void setEnabler(IEnablingSource enabler) {
        if (this.enabler != null) {
            this.enabler.removeTarget(this);
            this.enabler = null;
        }
        this.enabler = enabler;
        if (enabler == null) {
            return;
        }
        enabler.addTarget(this);
    }

    public IEnablingSource getEnabler() {
        return this.enabler;
    }

    public void setFont(Font font) {
        Component basicComponent = getBasicComponent();
        if (basicComponent != null) {
            // Both branches pass the value through; a null font makes the component inherit its
            // parent's font.
            if (font == null) {
                basicComponent.setFont(null);
            } else {
                basicComponent.setFont(font);
            }
            basicComponent.invalidate();
            basicComponent.repaint();
        }
    }

    public void setForegroundColor(Color foregroundColor) {
        Component target = getBasicComponent();
        if (target == null) {
            return;
        }
        target.setForeground(foregroundColor);
        refreshComponentColor(target);
    }

    public void setComponentPopupMenu(UIPopupMenu popupMenu) {
        // Only stored; getComponentPopupMenu reads it when a popup trigger arrives.
        this.componentPopupMenu = popupMenu;
    }

    public void setToolTipText(String toolTipText) {
        Component target = getBasicComponent();
        if (target == null) {
            return;
        }
        if (target instanceof JComponent) {
            ((JComponent) target).setToolTipText(toolTipText);
        }
    }

    /**
     * The layer and the component are both set, so a wrapped component is hidden along with its
     * wrapper, and the parent is repainted afterwards.
     */
    public void setVisible(boolean visible) {
        if (this.layer != null) {
            this.layer.setVisible(visible);
        }
        Component target = getBasicComponent();
        if (target != null) {
            target.setVisible(visible);
        }
        forceParentRepaint();
    }

    public boolean supportsMouseEventQueuing(MouseEvent event) {
        // Only multi-click events qualify: a double click with count 2 gives true, a single click
        // gives false.
        return event.getClickCount() > 1;
    }

    public boolean supportsKeyEventQueuing(KeyEvent event) {
        return false;
    }

    /**
     * Resolves the menu and lets subclasses prepare for it, then shows it later on the event
     * thread at the event's point, relative to the component that received the event.
     */
    protected void showPopupMenu(final MouseEvent event) {
        UIPopupMenu popupMenu = getComponentPopupMenu(event);
        if (popupMenu == null) {
            return;
        }
        prepareComponentForPopupMenu(popupMenu, event);
        final UIPopupMenu finalPopupMenu = popupMenu;
        SwingUtilities.invokeLater(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                finalPopupMenu.getBasicPopupMenu().show(event.getComponent(), event.getX(), event.getY());
            }
        });
    }

    /**
     * Hook for subclasses to choose a menu by event; the default ignores the event.
     */
    protected UIPopupMenu getComponentPopupMenu(MouseEvent event) {
        return getComponentPopupMenu();
    }

    protected void prepareComponentForPopupMenu(UIPopupMenu popupMenu, MouseEvent event) {
    }

    /**
     * The proxy's own menu wins. Otherwise, when inheriting, the nearest registered ancestor is
     * asked, and it may inherit in turn; with no own menu and no inheriting, the result is null.
     */
    public UIPopupMenu getComponentPopupMenu() {
        UIPopupMenu popupMenu = this.componentPopupMenu;
        if (popupMenu == null) {
            if (getInheritsPopupMenu()) {
                UIComponent parentComponent = findPopupMenuParent();
                if (parentComponent != null) {
                    popupMenu = parentComponent.getComponentPopupMenu();
                }
            } else {
                return null;
            }
        }
        return popupMenu;
    }

    /**
     * Searching starts at the component's parent, so this proxy is never returned; the loop stops
     * at the first ancestor with a registered proxy, or at the top of the hierarchy, giving null.
     */
    private UIComponent findPopupMenuParent() {
        UIComponent result = null;
        Component c = getBasicComponent();
        Container parent = c == null ? null : c.getParent();
        while (true) {
            c = parent;
            if (result != null || c == null) {
                break;
            }
            result = (UIComponent) getSession().getRegistry().findByBasicObject(c);
            parent = c.getParent();
        }
        return result;
    }

    protected boolean isLazyLoadingDisabled() {
        Object property;
        // Only a client property under strings[4] equal to Boolean.TRUE disables lazy loading; an
        // absent or other value, or a component that is not a JComponent, gives false.
        if (!(getBasicComponent() instanceof JComponent) || (property = getBasicComponentForBorder().getClientProperty(strings[4])) == null) {
            return false;
        }
        return property.equals(Boolean.TRUE);
    }

    public void setClickCountToStart(int clickCountToStart) {
        this.clickCountToStart = clickCountToStart;
    }

    public int getClickCountToStart() {
        return this.clickCountToStart;
    }

    /**
     * On each trigger the stroke is sent through invokeULC first, and the keyboard-action event is
     * fired second.
     */
    private class KeyboardActionBinding implements ActionListener {
        private KeyStroke stroke;
        private static final String strings;

        static {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; length > i; i++) {
                char c = chars[i];
                switch (i % 5) {
                    case 0:
                        chars[i] = (char) (c ^ 'F');
                        break;
                    case 1:
                        chars[i] = (char) (c ^ '_');
                        break;
                    case 2:
                        chars[i] = (char) (c ^ 'f');
                        break;
                    case 3:
                        chars[i] = (char) (c ^ ':');
                        break;
                    default:
                        chars[i] = (char) (c ^ ',');
                        break;
                }
            }
            strings = new String(chars).intern();
        }

        public KeyboardActionBinding(KeyStroke stroke) {
            this.stroke = stroke;
        }

        @Override // java.awt.event.ActionListener
        public void actionPerformed(ActionEvent e) {
            UIComponent.this.invokeULC(strings, new Object[]{this.stroke});
            UIComponent.this.fireKeyboardActionPerformedULC();
        }
    }

    /**
     * Only typed keys are forwarded, deferred to the event queue with the key char and modifiers
     * captured from the event; presses and releases are ignored.
     */
    private class KeyTypedForwarder implements KeyListener {
        @Override // java.awt.event.KeyListener
        public void keyTyped(final KeyEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    UIComponent.this.fireKeyTypedULC(e.getKeyChar(), e.getModifiers());
                }
            });
        }

        @Override // java.awt.event.KeyListener
        public void keyPressed(KeyEvent e) {
        }

        @Override // java.awt.event.KeyListener
        public void keyReleased(KeyEvent e) {
        }
    }

    /**
     * Both press and release are checked because platforms differ in which of them is the popup
     * trigger.
     */
    private class PopupTriggerListener extends MouseAdapter {
        @Override // java.awt.event.MouseAdapter, java.awt.event.MouseListener
        public void mousePressed(MouseEvent e) {
            showPopupIfTriggered(e);
        }

        @Override // java.awt.event.MouseAdapter, java.awt.event.MouseListener
        public void mouseReleased(MouseEvent e) {
            showPopupIfTriggered(e);
        }

        private void showPopupIfTriggered(MouseEvent event) {
            // With skipChecks set, any press or release opens the menu; events without a source
            // component are dropped.
            if (UIComponent.skipChecks || event.isPopupTrigger()) {
                if (event.getComponent() == null) {
                    return;
                }
                UIComponent.this.showPopupMenu(event);
            }
        }
    }

    /**
     * An enabled change only queues this object with the session. The state is sent when the
     * session calls flushDirtyData, so it reflects the component at flush time rather than the
     * value carried by the event.
     */
    private class EnabledStateSync implements IDirtyDataOwner, PropertyChangeListener {
        private static final String enabledProperty;

        static {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; length > i; i++) {
                char c = chars[i];
                switch (i % 5) {
                    case 0:
                        chars[i] = (char) (c ^ '%');
                        break;
                    case 1:
                        chars[i] = (char) (c ^ 16);
                        break;
                    case 2:
                        chars[i] = (char) (c ^ '\f');
                        break;
                    case 3:
                        chars[i] = (char) (c ^ ')');
                        break;
                    default:
                        chars[i] = (char) (c ^ '>');
                        break;
                }
            }
            enabledProperty = new String(chars).intern();
        }

        @Override // com.solvozo.base.client.IDirtyDataOwner
        public void flushDirtyData() {
            UIComponent.this.updateStateULC(enabledProperty, UIComponent.this.getBasicComponent().isEnabled());
        }

        @Override // java.beans.PropertyChangeListener
        public void propertyChange(PropertyChangeEvent evt) {
            // Changes are not queued while skipChecks is set.
            if (evt.getPropertyName().equals(enabledProperty) && !UIComponent.skipChecks) {
                UIComponent.this.getSession().addDirtyDataOwner(this);
            }
        }
    }
}
