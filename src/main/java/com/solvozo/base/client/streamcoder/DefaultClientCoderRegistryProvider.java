/*
 * Fills a CoderRegistry with coders for AWT geometry, colour, font and paint types, Swing key
 * strokes, animation interpolators, client and server info and callables. These are added after
 * the base provider's own registrations. The public static compatMode flag is shared with several
 * coders in this package, which read it on every encode or decode, so it should be set before a
 * registry is built and used. A static initializer prepares the peer class names for the two
 * Dialog modality enums, which are handled by InterEnumConversionCoder instead of a dedicated
 * coder class.
 */
package com.solvozo.base.client.streamcoder;

import com.valnevo.javaparser.Hide;
import com.solvozo.base.client.ClientInfo;
import com.solvozo.base.client.GradientPaint;
import com.solvozo.base.client.ImagePaint;
import com.solvozo.base.client.RadialGradientPaint;
import com.solvozo.base.client.ServerInfo;
import com.solvozo.base.client.UIProxy;
import com.solvozo.base.shared.AbstractCoderRegistryProvider;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICallable;
import com.solvozo.base.shared.InterEnumConversionCoder;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.KeyStroke;

import org.jdesktop.animation.timing.interpolation.BounceInterpolator;
import org.jdesktop.animation.timing.interpolation.SplineInterpolator;

@Hide
public class DefaultClientCoderRegistryProvider extends AbstractCoderRegistryProvider {
    /**
     * Mutable and public. It is read at each call by ComponentOrientationCoder, FontCoder and
     * ImagePaintCoder, and once per registry by initializeRegistry.
     */
    public static boolean compatMode;
    /**
     * Index 0 holds the peer name for Dialog.ModalityType and index 1 the name for
     * Dialog.ModalExclusionType. The static initializer fills both before any registry can be
     * built.
     */
    private static final String[] MODAL_ENUM_PEER_CLASS_NAMES;

    // Decodes the peer class names of the modality enums.
    static {
        // This uses the same scheme as the single-name coders. Each character of each entry is
        // XORed with a key chosen by its index modulo five, and the index restarts at 0 for every
        // entry.
        String[] encoded = {"", ""};
        String[] names = new String[encoded.length];
        for (int entry = 0; entry < encoded.length; entry++) {
            char[] chars = encoded[entry].toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 3;
                        break;
                    case 1:
                        key = 36;
                        break;
                    case 2:
                        key = 53;
                        break;
                    case 3:
                        key = 105;
                        break;
                    default:
                        key = 66;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            names[entry] = new String(chars).intern();
        }
        MODAL_ENUM_PEER_CLASS_NAMES = names;
    }

    @Override
    protected void initializeRegistry(CoderRegistry registry) {
        // The flag is captured once, before the base registrations run. A change made during
        // initialization therefore does not alter the decision at the end of this method.
        boolean compatMode = DefaultClientCoderRegistryProvider.compatMode;
        // The base provider registers its coders first, and the client-specific ones are added
        // after them.
        super.initializeRegistry(registry);
        registry.registerCoder(AffineTransform.class, new AffineTransformCoder());
        registry.registerCoder(Color.class, new ColorCoder());
        registry.registerCoder(ComponentOrientation.class, new ComponentOrientationCoder());
        registry.registerCoder(Dimension.class, new DimensionCoder());
        registry.registerCoder(Font.class, new FontCoder());
        registry.registerCoder(Insets.class, new InsetsCoder());
        registry.registerCoder(KeyStroke.class, new KeyStrokeCoder());
        registry.registerCoder(Point.class, new PointCoder());
        registry.registerCoder(Point2D.Float.class, new FloatPointCoder());
        registry.registerCoder(Point2D.Double.class, new DoublePointCoder());
        registry.registerCoder(Rectangle.class, new RectangleCoder());
        registry.registerCoder(Polygon.class, new PolygonCoder());
        // SystemColor is a subclass of Color and gets its own registration with a separate
        // ColorCoder instance.
        registry.registerCoder(SystemColor.class, new ColorCoder());
        registry.registerCoder(ClientInfo.class, new ClientInfoCoder());
        registry.registerCoder(ServerInfo.class, new ServerInfoCoder());
        registry.registerCoder(GradientPaint.class, new GradientPaintCoder());
        registry.registerCoder(RadialGradientPaint.class, new RadialGradientPaintCoder());
        registry.registerCoder(ImagePaint.class, new ImagePaintCoder());
        registry.registerCoder(SplineInterpolator.class, new SplineInterpolatorCoder());
        registry.registerCoder(BounceInterpolator.class, new BounceInterpolatorCoder());
        registry.registerCoder(ICallable.class, new CallableCoder());
        // The enum class and its peer name are handed to InterEnumConversionCoder, which is used
        // in place of a dedicated coder class.
        registry.registerCoder(Dialog.ModalityType.class, new InterEnumConversionCoder(Dialog.ModalityType.class, MODAL_ENUM_PEER_CLASS_NAMES[0]));
        registry.registerCoder(Dialog.ModalExclusionType.class, new InterEnumConversionCoder(Dialog.ModalExclusionType.class, MODAL_ENUM_PEER_CLASS_NAMES[1]));
        // In compat mode, UIProxy.compatMode is inverted rather than set. Each run of this method
        // therefore flips it again.
        if (compatMode) {
            UIProxy.compatMode = !UIProxy.compatMode;
        }
    }
}
