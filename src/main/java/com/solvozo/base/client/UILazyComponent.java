/*
 * Defers a component's real content until its Swing panel is first painted. The panel is a
 * transparent JPanel that starts with a placeholder label, and its paint calls load, which sends a
 * request through invokeULC and then sets preload so that later paints send nothing more. When
 * content arrives through setContent, it replaces the placeholder, and the nearest ancestor up to
 * the grandparent is revalidated and repainted. Calling setPreload(true) before the first paint
 * suppresses the request.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class UILazyComponent extends UIComponent {

    private boolean preload;
    private LayoutManager defaultLayout;

    public LayoutManager getDefaultLayout() {
        return defaultLayout;
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        BasicLazyComponent basicLazyComponent = new BasicLazyComponent();
        // The panel's original layout is kept so that UILazyLoadingContainer.getDefaultLayout can
        // return it.
        defaultLayout = basicLazyComponent.getLayout();
        return basicLazyComponent;
    }

    public BasicLazyComponent getBasicLazyComponent() {
        return (BasicLazyComponent) getBasicObject();
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        // An empty label stands in for the content until setContent clears it with removeAll.
        getBasicLazyComponent().add(new UILabel().new BasicLabel());
    }

    public void setContent(UIComponent content) {
        if (!skipChecks) {
            if (content == null) {
                return;
            }
            // Clearing first leaves the new content as the panel's only child.
            getBasicLazyComponent().removeAll();
            getBasicLazyComponent().add(content.getBasicComponentForContainer());
        }
        Component ancestor = getBasicLazyComponent().getParent();
        // prefer the grandparent, fall back to the parent
        if (ancestor != null && ancestor.getParent() != null) {
            ancestor = ancestor.getParent();
        }
        if (!skipChecks) {
            if (ancestor == null) {
                return;
            }
            // Invalidating and then validating recomputes the ancestor's layout so the new child
            // gets a size. A panel not yet added to any parent skips this step.
            ancestor.invalidate();
            ancestor.validate();
        }
        ancestor.repaint();
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void load() {
        if (!skipChecks) {
            if (preload) {
                return;
            }
            invokeULC(loadMethod);
        }
        preload = true;
    }

    public class BasicLazyComponent extends JPanel {

        private static final long serialVersionUID = 1L;

        public BasicLazyComponent() {
            // Double buffering is off, and setOpaque(false) lets the parent's background show
            // through.
            super(false);
            setOpaque(false);
        }

        public UILazyComponent getLazyComponent() {
            return UILazyComponent.this;
        }

        @Override
        public void paint(Graphics g) {
            // load runs before the panel paints, so the request goes out on the first paint.
            getLazyComponent().load();
            super.paint(g);
        }
    }

    /**
     * The remote method name that load passes to invokeULC.
     */
    private final static String loadMethod;
    // XOR-decodes the string constant.
    static {
        int[] key = {112, 6, 24, 74, 108};
        char[] buffer = "".toCharArray();
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] ^= key[i % 5];
        }
        loadMethod = new String(buffer).intern();
    }
}
