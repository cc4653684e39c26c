/*
 * Registers coders from configurations that name classes as strings, writes an array of a date, a
 * list and a linked hash set through the object stream and reads it back. The values must come
 * back equal, and the set must keep its concrete class. A second test expects
 * CoderRegistrationFailedException when the named coder class cannot be loaded.
 */
package com.solvozo.base.shared.streamcoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.internal.UlcDataInputStream;
import com.solvozo.base.shared.internal.UlcDataOutputStream;
import com.solvozo.base.shared.internal.UlcObjectInputStream;
import com.solvozo.base.shared.internal.UlcObjectOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;

import org.junit.Test;

public class CoderConfigurationTest {

    @Test
    public void registersCodersNamedByClassForTheWireFormat() throws Exception {
        CoderRegistry registry = new CoderRegistry();
        CoderConfiguration.registerCoders(registry, new CoderConfiguration[] {
                new CoderConfiguration(new String[] { Date.class.getName() }, DateCoder.class.getName()),
                // a coder without a default constructor gets one instance per object class
                new CoderConfiguration(new String[] { ArrayList.class.getName(), LinkedHashSet.class.getName() },
                        CollectionCoder.class.getName()) });
        Object[] values = { new Date(42L), new ArrayList<Object>(Arrays.asList("a", "b")),
                new LinkedHashSet<Object>(Arrays.asList("c")) };

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The data streams are built directly here, without the provider factories or a carrier
        // layer.
        UlcObjectOutputStream out = new UlcObjectOutputStream(new UlcDataOutputStream(bytes), registry);
        out.writeObject(values);
        out.close();
        Object read = new UlcObjectInputStream(new UlcDataInputStream(new ByteArrayInputStream(bytes.toByteArray())),
                registry).readObject();

        assertEquals(Arrays.asList(values), Arrays.asList((Object[]) read));
        // List equality alone would accept any Set with the same elements, so the class of the
        // decoded set is checked separately.
        assertEquals(LinkedHashSet.class, ((Object[]) read)[2].getClass());
    }

    @Test
    public void failsForACoderClassThatCannotBeLoaded() {
        try {
            // fail below is reached only if register returns without throwing.
            new CoderConfiguration(new String[] { Date.class.getName() }, "no.such.Coder").register(new CoderRegistry());
            fail();
        } catch (CoderConfiguration.CoderRegistrationFailedException expected) {
            // expected
        }
    }
}
