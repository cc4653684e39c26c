/*
 * Sets a progress bar's range and value and gives a label an icon decoded from PNG bytes, all
 * through server-style calls. The Swing components are then expected to show these values. The
 * icon proxy is shared: the label must show the very icon object the UIIcon holds.
 */
package com.solvozo.base.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.Test;

/**
 * Progress bar and icons show the values the server sets.
 */
public class UIProgressBarTest extends ProxyTestSupport {

    @Test
    public void progressBarAndIconShowServerValues() throws Exception {
        startSession();
        final UIProgressBar progress = create(new UIProgressBar());
        final UIIcon icon = create(new UIIcon());
        final UILabel label = create(new UILabel());
        call(progress, "setMaximum", 200);
        call(progress, "setValue", 50);
        call(progress, "setStringPainted", true);
        // The PNG bytes are the icon's whole content; the cast keeps them a single argument.
        call(icon, "setIcon", (Object) png(7, 5));
        call(label, "setIcon", icon);
        onEdt(new Runnable() {
            @Override
            public void run() {
                JProgressBar bar = progress.getBasicProgressBar();
                assertEquals(200, bar.getMaximum());
                assertEquals(50, bar.getValue());
                // With the default minimum of 0, the percentage is (50 − 0) / (200 − 0) = 0.25.
                assertEquals(0.25, bar.getPercentComplete(), 0.001);
                JLabel basicLabel = label.getBasicLabel();
                // Passing the UIIcon proxy to the label must hand over the same basic icon, not a
                // copy.
                assertSame(icon.getBasicIcon(), basicLabel.getIcon());
                // The icon size comes from the decoded image, so it must match the 7 by 5 that png
                // encoded.
                assertEquals(7, basicLabel.getIcon().getIconWidth());
                assertEquals(5, basicLabel.getIcon().getIconHeight());
            }
        });
    }

    /**
     * Encodes a filled image of the given size as PNG bytes; only the size is checked later.
     */
    private static byte[] png(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
