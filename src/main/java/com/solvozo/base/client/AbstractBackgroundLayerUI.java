/*
 * Paints a visible component's background itself: on first paint it records the component's
 * opacity through MultiLayerUI and makes the component non-opaque, then fills the visible
 * rectangle with the background color only when a background is set and the recorded opacity was
 * true.
 */
package com.solvozo.base.client;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

/**
 * Layer doing background painting
 *
 */
abstract class AbstractBackgroundLayerUI<V extends JComponent> extends AbstractChildLayerUI<V> {

	private static final long serialVersionUID = 1L;

	protected final void paintBackground(Graphics2D g2, JComponent c) {
		if (isNothingToBePainted(c))
			return;
		if (MultiLayerUI.getSavedOpaque(c) == null) {
			// remember the original opacity, then let the layer paint the background
			MultiLayerUI.saveOpaque(c);
			c.setOpaque(false);
		}
		if (!c.isBackgroundSet() || !MultiLayerUI.getSavedOpaque(c))
			return;
		final Rectangle vr = c.getVisibleRect();
		g2.setColor(c.getBackground());
		// An internal frame's visible rectangle is filled as is, while other components'
		// rectangles are first shifted by their x and y position.
		if (isNoInternalFrame(c))
			vr.translate(c.getX(), c.getY());
		g2.fillRect(vr.x, vr.y, vr.width, vr.height);
	}

	protected final boolean isNoInternalFrame(JComponent c) {
		return !(c instanceof JInternalFrame);
	}

	protected final boolean isNothingToBePainted(JComponent c) {
		return c == null || !c.isVisible();
	}
}
