/*
 * Checks the client stream coders by writing a value into an in-memory byte buffer with one coder
 * and reading it back with the same coder, then comparing the two. A spline interpolator is
 * instead read from four floats written by hand, and the default registry provider is checked to
 * map each listed class to the expected coder type. Every stream in a test shares the one registry
 * and data stream provider built per test instance, and no carrier stream is placed under the data
 * streams here.
 */
package com.solvozo.base.client.streamcoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvozo.base.client.ClientInfo;
import com.solvozo.base.client.GradientPaint;
import com.solvozo.base.client.ImagePaint;
import com.solvozo.base.client.RadialGradientPaint;
import com.solvozo.base.client.ServerInfo;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.DataStreamProviderFactory;
import com.solvozo.base.shared.ICallable;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.internal.UlcObjectInputStream;
import com.solvozo.base.shared.internal.UlcObjectOutputStream;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.KeyStroke;

import org.jdesktop.animation.timing.interpolation.BounceInterpolator;
import org.jdesktop.animation.timing.interpolation.SplineInterpolator;
import org.junit.Test;

/**
 * The client coders: what a coder writes through {@link UlcObjectOutputStream} its readObject reads back through
 * {@link UlcObjectInputStream}; the default provider registers every coder.
 */
public class ClientCodersTest {

    /**
     * Built once per test instance and handed to both the output and the input stream, so writer
     * and reader look up coders in the same table.
     */
    private final CoderRegistry registry = new DefaultClientCoderRegistryProvider().getCoderRegistry();
    /**
     * Wraps the raw byte streams in its data output and input streams; nothing else sits between
     * them and the byte buffer in these tests.
     */
    private final IDataStreamProvider dataStreamProvider = DataStreamProviderFactory.createDataStreamProvider(null);

    /**
     * Lets a test emit arbitrary content through the object stream, either by calling a coder or
     * by writing raw values such as floats, before the bytes are decoded.
     */
    private interface Writer {
        void write(IObjectOutputStream out) throws IOException;
    }

    /**
     * The coder reads straight from the input stream rather than through the stream's own
     * readObject, so whatever writer emits must be exactly what coder.readObject consumes.
     */
    private <T> T read(IStreamCoder<T> coder, Writer writer) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        UlcObjectOutputStream out = new UlcObjectOutputStream(dataStreamProvider.getDataOutputStream(bytes), registry);
        writer.write(out);
        // Closing before toByteArray makes sure data still held in the wrapping streams reaches
        // the buffer; otherwise the copied bytes may be cut short.
        out.close();
        return coder.readObject(new UlcObjectInputStream(
                dataStreamProvider.getDataInputStream(new ByteArrayInputStream(bytes.toByteArray())), registry));
    }

    private <T> T roundTrip(final IStreamCoder<T> coder, final T value) throws IOException {
        return read(coder, out -> coder.writeObject(out, value));
    }

    private <T> void assertRoundTrip(IStreamCoder<T> coder, T value) throws IOException {
        // Relies on the value type's equals, which is why Polygon is checked field by field
        // further down.
        assertEquals(value, roundTrip(coder, value));
    }

    @Test
    public void codersReadBackWhatTheyWrite() throws IOException {
        assertRoundTrip(new AffineTransformCoder(), new AffineTransform(1, 2, 3, 4, 5, 6));
        assertRoundTrip(new ColorCoder(), new Color(10, 20, 30, 40));
        // ComponentOrientation has no value equality of its own, so these checks pass only when
        // the coder returns the very constant that was written.
        for (ComponentOrientation orientation : new ComponentOrientation[] { ComponentOrientation.LEFT_TO_RIGHT,
                ComponentOrientation.RIGHT_TO_LEFT, ComponentOrientation.UNKNOWN }) {
            assertRoundTrip(new ComponentOrientationCoder(), orientation);
        }
        assertRoundTrip(new DimensionCoder(), new Dimension(3, 4));
        assertRoundTrip(new FloatPointCoder(), new Point2D.Float(1.5f, 2.5f));
        assertRoundTrip(new DoublePointCoder(), new Point2D.Double(1.25, 2.75));
        assertRoundTrip(new InsetsCoder(), new Insets(1, 2, 3, 4));
        // One keystroke built from a typed character and one from a key code with the Ctrl
        // modifier that fires on release, so both kinds go through the coder.
        assertRoundTrip(new KeyStrokeCoder(), KeyStroke.getKeyStroke('x'));
        assertRoundTrip(new KeyStrokeCoder(), KeyStroke.getKeyStroke(KeyEvent.VK_F2, InputEvent.CTRL_DOWN_MASK, true));
        assertRoundTrip(new PointCoder(), new Point(5, 6));
        assertRoundTrip(new RectangleCoder(), new Rectangle(1, 2, 3, 4));
        // Polygon does not override equals, so the decoded point arrays are compared with the
        // three coordinates that went in.
        Polygon polygon = roundTrip(new PolygonCoder(), new Polygon(new int[] { 1, 2, 3 }, new int[] { 4, 5, 6 }, 3));
        assertArrayEquals(new int[] { 1, 2, 3 }, polygon.xpoints);
        assertArrayEquals(new int[] { 4, 5, 6 }, polygon.ypoints);
    }

    @Test
    public void splineCoderReadsTheServersData() throws IOException {
        // The four floats are written in the same order as the constructor arguments used for the
        // expected interpolator below.
        SplineInterpolator spline = read(new SplineInterpolatorCoder(), out -> {
            out.writeFloat(0.25f);
            out.writeFloat(0.1f);
            out.writeFloat(0.25f);
            out.writeFloat(1f);
        });
        // One sample at 0.3 is compared with zero tolerance, so the decoded control points must
        // yield exactly the same curve value.
        assertEquals(new SplineInterpolator(0.25f, 0.1f, 0.25f, 1f).interpolate(0.3f), spline.interpolate(0.3f), 0f);
    }

    @Test
    public void clientInfoSendsACopyOfTheSystemProperties() {
        // The property is changed only in the object ClientInfo returns; the check passes only if
        // that object is separate from the JVM's own system properties.
        new ClientInfo().getSystemProperties().setProperty("client.info.copy", "changed");
        assertNull(System.getProperty("client.info.copy"));
    }

    @Test
    public void defaultProviderRegistersEveryCoder() {
        // Each pair is a class asked of the registry and the coder type it must return; the
        // interface ICallable is asked by its exact class like the others.
        Object[][] coders = { { AffineTransform.class, AffineTransformCoder.class }, { Color.class, ColorCoder.class },
                { ComponentOrientation.class, ComponentOrientationCoder.class }, { Dimension.class, DimensionCoder.class },
                { Font.class, FontCoder.class }, { Insets.class, InsetsCoder.class }, { KeyStroke.class, KeyStrokeCoder.class },
                { Point.class, PointCoder.class }, { Point2D.Float.class, FloatPointCoder.class },
                { Point2D.Double.class, DoublePointCoder.class }, { Rectangle.class, RectangleCoder.class },
                { Polygon.class, PolygonCoder.class }, { ClientInfo.class, ClientInfoCoder.class },
                { ServerInfo.class, ServerInfoCoder.class }, { GradientPaint.class, GradientPaintCoder.class },
                { RadialGradientPaint.class, RadialGradientPaintCoder.class }, { ImagePaint.class, ImagePaintCoder.class },
                { SplineInterpolator.class, SplineInterpolatorCoder.class },
                { BounceInterpolator.class, BounceInterpolatorCoder.class }, { ICallable.class, CallableCoder.class } };
        for (Object[] entry : coders) {
            // isInstance also accepts a subclass of the expected coder, and a null from getCoder
            // fails because isInstance(null) is false; the message names the class looked up.
            assertTrue(String.valueOf(entry[0]), ((Class<?>) entry[1]).isInstance(registry.getCoder((Class<?>) entry[0])));
        }
    }
}
