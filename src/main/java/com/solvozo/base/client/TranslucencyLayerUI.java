package com.solvozo.base.client;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JLayer;

public final class TranslucencyLayerUI<V extends JComponent> extends AbstractChildLayerUI<V> {
    
    private static final long serialVersionUID = 1L;
    
    private float alpha = 1;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        setDirty(true);
    }

    /**
     * Creates the AlphaComposite used for transluency
     * @param c - the JLayer being painted
     * @return a composite for this LayerUI
     */
    @Override
    protected Composite getComposite(JLayer<? extends V> c) {
        return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha());
    }

    /**
     * Paints the layer.
     */
    @Override
    protected void doPaint(final Graphics2D g2d, V c) {
        // set up the composite (for blending)
        g2d.setComposite(getComposite(null));
        
        Rectangle clip = g2d.getClipBounds();
        if (!UIComponent.skipChecks && clip == null) {
            clip = c.getBounds();
        }
        // render the paint() into an image.
        BufferedImage image = g2d.getDeviceConfiguration().createCompatibleImage(clip.width, clip.height, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D g2 = image.createGraphics();
        g2.translate(-clip.x, -clip.y);
        super.doPaint(g2, c);
        g2.translate(clip.x, clip.y);
        g2.dispose();
        
        // set composite
        g2d.setComposite(getComposite(null));
        
        // Now draw the rendered image.
        g2d.drawImage(image, clip.x, clip.y, null);
    }
}
