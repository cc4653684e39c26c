/*
 * Builds a blue flow pane holding six opaque 40x40 red labels, each with one look setting. It
 * paints the pane into an image and reads label-relative pixels back to check the rounded corner,
 * translucency, image paint and three border kinds. The first test then lets a toggle-button
 * trigger run an animator that drives the translucent label from 0.2 to 0.9, and checks the end
 * value. The second test checks that a label after a tabbed pane has its background painted where
 * the label really is. All proxies are made and driven through ProxyTestSupport on the event
 * dispatch thread.
 */
package com.solvozo.base.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.solvozo.base.client.animation.UIAnimationPropertySetter;
import com.solvozo.base.client.animation.UIAnimationTrigger;
import com.solvozo.base.client.animation.UIAnimator;
import com.solvozo.base.client.border.UIAbstractBorder;
import com.solvozo.base.client.border.UIBevelBorder;
import com.solvozo.base.client.border.UICompoundBorder;
import com.solvozo.base.client.border.UIEmptyBorder;
import com.solvozo.base.client.border.UIEtchedBorder;
import com.solvozo.base.client.border.UILineBorder;
import com.solvozo.base.shared.ImagePaintAlignment;
import com.solvozo.base.shared.ImagePaintOneDimScale;
import com.solvozo.base.shared.ImagePaintRepetition;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import org.jdesktop.animation.timing.interpolation.BounceInterpolator;
import org.jdesktop.animation.timing.interpolation.BouncingType;
import org.junit.Test;

/**
 * Look: the layer UIs (background, rounded corners, translucency, paints) and the borders paint on components; an
 * animator, property setter and trigger animate a component.
 */
public class MultiLayerUITest extends ProxyTestSupport {

    /**
     * Packed ARGB values with full alpha, the same form that BufferedImage.getRGB returns for a
     * TYPE_INT_RGB image, so pixels compare directly.
     */
    private static final int RED = Color.RED.getRGB();
    private static final int BLUE = Color.BLUE.getRGB();

    @Test
    public void layersAndBordersPaintAndAnimationRuns() throws Exception {
        startSession();
        final UIDialog dialog = create(new UIDialog());
        final UIFlowLayoutPane flow = create(new UIFlowLayoutPane());
        // createRedLabel adds each label at the current end of the flow pane, so the labels keep
        // this order.
        final UILabel rounded = createRedLabel(flow);
        final UILabel translucent = createRedLabel(flow);
        final UILabel painted = createRedLabel(flow);
        final UILabel lined = createRedLabel(flow);
        final UILabel beveled = createRedLabel(flow);
        final UILabel etched = createRedLabel(flow);
        // The blue shows wherever a label leaves a pixel unpainted, as at a rounded corner, or
        // lets it show through, as with translucency.
        call(flow, "setBackgroundColor", Color.BLUE);
        call(dialog, "addChildComponent", flow, null, 0);
        call(dialog, "setSize", new Dimension(500, 200));
        call(dialog, "setVisible", true);

        // With radius 15, pixel (1, 1) lies outside the rounded outline and stays blue, while the
        // centre (20, 20) stays red.
        call(rounded, "setCornerRadius", 15);
        // Half translucency over blue puts the centre's red and blue channels near 127 each,
        // inside the 100..160 band checked below.
        call(translucent, "setTranslucency", 0.5f);
        // The cast to Object passes the array as one argument instead of spreading it over the
        // varargs. The 4x4 green image is repeated both ways at scale 1.0, so the label's centre
        // comes out green.
        call(painted, "setPaints", (Object) new ComponentPaint[] {new ImagePaint(greenPng(), ImagePaintAlignment.values()[0],
                new Point(0, 0), ImagePaintRepetition.BOTH, ImagePaintOneDimScale.values()[0], 1.0,
                ImagePaintOneDimScale.values()[0], 1.0)});
        // Construction arguments are passed on through createBasicObject, since create gives each
        // proxy only an empty state.
        UILineBorder line = create(new UILineBorder() {
            @Override
            protected Object createBasicObject(Object[] args) {
                return super.createBasicObject(new Object[] {Color.YELLOW, 3, 0});
            }
        });
        UIEmptyBorder empty = create(new UIEmptyBorder() {
            @Override
            protected Object createBasicObject(Object[] args) {
                return super.createBasicObject(new Object[] {2, 2, 2, 2});
            }
        });
        // The line border is the outer part, so pixel x = 1 is yellow, and the left inset is 3
        // from the line plus 2 from the empty border, which is 5.
        final UIAbstractBorder[] parts = {line, empty};
        call(lined, "setBorder", create(new UICompoundBorder() {
            @Override
            protected Object createBasicObject(Object[] args) {
                return super.createBasicObject(parts);
            }
        }));
        // For the bevel and etched borders, the check is only that column 0 is painted over and no
        // longer shows the label's red.
        call(beveled, "setBorder", create(new UIBevelBorder() {
            @Override
            protected Object createBasicObject(Object[] args) {
                return super.createBasicObject(new Object[] {BevelBorder.RAISED, Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK});
            }
        }));
        call(etched, "setBorder", create(new UIEtchedBorder() {
            @Override
            protected Object createBasicObject(Object[] args) {
                return super.createBasicObject(new Object[] {EtchedBorder.LOWERED, Color.WHITE, Color.BLACK});
            }
        }));

        onEdt(new Runnable() {
            @Override
            public void run() {
                JComponent pane = (JComponent) flow.getBasicComponent();
                // Everything is painted on the event dispatch thread, and each pixel is read in
                // label coordinates converted into the pane's image.
                BufferedImage image = paint(pane);
                assertEquals(BLUE, pixel(image, pane, rounded, 1, 1));
                assertEquals(RED, pixel(image, pane, rounded, 20, 20));
                Color mixed = new Color(pixel(image, pane, translucent, 20, 20));
                assertTrue(mixed.getRed() > 100 && mixed.getRed() < 160 && mixed.getBlue() > 100 && mixed.getBlue() < 160);
                assertEquals(Color.GREEN.getRGB(), pixel(image, pane, painted, 20, 20));
                assertEquals(Color.YELLOW.getRGB(), pixel(image, pane, lined, 1, 20));
                assertEquals(5, ((JComponent) lined.getBasicComponent()).getInsets().left);
                assertNotEquals(RED, pixel(image, pane, beveled, 0, 20));
                assertNotEquals(RED, pixel(image, pane, etched, 0, 20));
            }
        });

        final UIToggleButton button = create(new UIToggleButton());
        final UIAnimator animator = create(new UIAnimator() {
            @Override
            protected Object createBasicObject(Object[] args) {
                // The animator gets 150 and a bounce-out interpolator; the setter added below is
                // its target.
                return super.createBasicObject(new Object[] {150, new BounceInterpolator(BouncingType.BOUNCE_OUT)});
            }
        });
        UIAnimationPropertySetter setter = create(new UIAnimationPropertySetter() {
            @Override
            protected Object createBasicObject(Object[] args) {
                // Animates the translucent label's "translucency" from 0.2 to 0.9, so after a run
                // the value ends near 0.9.
                return super.createBasicObject(new Object[] {translucent, "translucency", new Float[] {0.2f, 0.9f}});
            }
        });
        call(animator, "addTarget", setter);
        create(new UIAnimationTrigger() {
            @Override
            protected Object createBasicObject(Object[] args) {
                // The trigger ties the toggle button to the animator, so clicking the button
                // starts the animation.
                return super.createBasicObject(new Object[] {button, animator, null, false});
            }
        });
        onEdt(new Runnable() {
            @Override
            public void run() {
                button.getBasicToggleButton().doClick();
            }
        });
        // the bounce ends on the last value once the animation has run
        long end = System.currentTimeMillis() + 5000;
        // translucencyOf reads the value on the event dispatch thread. The loop polls every 20 ms
        // for up to 5 s, within 0.01 of 0.9.
        while (Math.abs(translucencyOf(translucent) - 0.9f) > 0.01f && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(0.9f, translucencyOf(translucent), 0.01f);
        onEdt(new Runnable() {
            @Override
            public void run() {
                dialog.getBasicDialog().dispose();
            }
        });
    }

    @Test
    public void childBackgroundsKeepTheirPlaceAfterATabbedPane() throws Exception {
        startSession();
        final UIDialog dialog = create(new UIDialog());
        final UIFlowLayoutPane flow = create(new UIFlowLayoutPane());
        UITabbedPane tabs = create(new UITabbedPane());
        call(tabs, "setPreferredSize", new Dimension(40, 40));
        call(flow, "addChildComponent", tabs, null, 0);
        final UILabel label = createRedLabel(flow);
        call(flow, "setBackgroundColor", Color.BLUE);
        // the corner radius gives the pane its layer, which paints the backgrounds of the children
        call(flow, "setCornerRadius", 1);
        call(dialog, "addChildComponent", flow, null, 0);
        call(dialog, "setSize", new Dimension(300, 200));
        call(dialog, "setVisible", true);
        onEdt(new Runnable() {
            @Override
            public void run() {
                // This is the layer component from getBasicComponentForContainer, not the pane
                // itself. Pixel (38, 38), near the label's lower right corner and converted into
                // layer coordinates, must be red, so the label's background is not painted shifted
                // from the label.
                JComponent layer = (JComponent) flow.getBasicComponentForContainer();
                assertEquals(RED, pixel(paint(layer), layer, label, 38, 38));
                dialog.getBasicDialog().dispose();
            }
        });
    }

    /**
     * Reads the component's translucency on the event dispatch thread for the polling loop on the
     * test thread.
     */
    private static float translucencyOf(final UIComponent component) throws Exception {
        return onEdt(new Callable<Float>() {
            @Override
            public Float call() {
                return component.getTranslucency();
            }
        });
    }

    /**
     * The label is made opaque so its red background is painted, and it is appended at index
     * getComponentCount of the flow's container.
     */
    private UILabel createRedLabel(UIFlowLayoutPane flow) throws Exception {
        UILabel label = create(new UILabel());
        call(label, "setOpaque", true);
        call(label, "setBackgroundColor", Color.RED);
        call(label, "setPreferredSize", new Dimension(40, 40));
        call(flow, "addChildComponent", label, null, flow.getBasicContainer().getComponentCount());
        return label;
    }

    /**
     * validate lays out the component first. paint draws borders and children too, into an RGB
     * image without alpha, so translucent pixels come out already mixed with what lies beneath
     * them.
     */
    private static BufferedImage paint(JComponent component) {
        component.validate();
        BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        component.paint(g);
        g.dispose();
        return image;
    }

    /**
     * Converts (x, y) from the label's coordinates into the pane's, which only makes sense when
     * the label lies inside the pane.
     */
    private static int pixel(BufferedImage image, JComponent pane, UILabel label, int x, int y) {
        Component c = label.getBasicComponent();
        Point p = SwingUtilities.convertPoint(c, x, y, pane);
        return image.getRGB(p.x, p.y);
    }

    /**
     * A 4x4 all-green image encoded as PNG bytes, the form ImagePaint takes above.
     */
    private static byte[] greenPng() throws Exception {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.GREEN);
        g.fillRect(0, 0, 4, 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
