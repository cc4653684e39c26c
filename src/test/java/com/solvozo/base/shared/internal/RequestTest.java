/*
 * Sends three requests through the full stack, object stream over data stream over carrier stream
 * into a byte buffer, and reads them back the same way. The first request's argument Anything
 * holds many kinds of value, among them a null, a nested Anything, a map keyed by an object id and
 * a very long string; the second has no arguments and the third a single date. Ids, names, the
 * array of values and the equality of each Anything are then checked.
 */
package com.solvozo.base.shared.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.solvozo.base.shared.AbstractCoderRegistryProvider;
import com.solvozo.base.shared.CarrierStreamProviderFactory;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.DataStreamProviderFactory;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class RequestTest {

    @Test
    public void requestsComeBackEqualThroughTheWireFormat() throws Exception {
        // longer than one chunk of the data stream, and more than 65535 bytes in UTF-8
        char[] chars = new char[40000];
        // 40000 characters that UTF-8 stores in two bytes each make 80000 bytes.
        Arrays.fill(chars, '\u00e9');
        String longText = new String(chars);
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put(Oid.getOid(4), new Anything(5L));
        map.put("n", 6);
        Anything keyed = new Anything();
        keyed.put("int", 7);
        keyed.put("long", 8L);
        // The null and the int array sit among ordinary values; assertArrayEquals later compares
        // nested arrays by content and the rest with equals.
        Object[] values = { "text", longText, 2.5d, (byte) 7, new Date(1234567890L), new BigDecimal("12345.678901"),
                new BigInteger("123456789012345678901234567890"), new ArrayList<Object>(Arrays.asList("a", 1.0d)),
                new HashSet<Object>(Arrays.asList("x", "y")), new Anything("nested"), null, new int[] { 1, 2 }, map, keyed };
        // Request 2 gets null args, which read back as an empty Anything, as the final checks
        // show.
        Request[] requests = { new Request(1, "first", new Anything(values)), new Request(2, "second", null),
                new Request(3, "third", new Anything(new Date(0L))) };

        // Instantiates the abstract provider as it stands, with no overrides, to get its registry.
        CoderRegistry registry = new AbstractCoderRegistryProvider() {
        }.getCoderRegistry();
        IDataStreamProvider data = DataStreamProviderFactory.createDataStreamProvider(null);
        ICarrierStreamProvider carrier = CarrierStreamProviderFactory.createCarrierStreamProvider(null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Layers nest as object stream over data stream over carrier stream, and the reading side
        // unwraps them in the same order.
        UlcObjectOutputStream out = new UlcObjectOutputStream(
                data.getDataOutputStream(carrier.getCarrierOutputStream(bytes)), registry);
        Request.writeRequests(requests, out);
        // Closed before toByteArray so every layer has passed its data down to the buffer.
        out.close();
        UlcObjectInputStream in = new UlcObjectInputStream(
                data.getDataInputStream(carrier.getCarrierInputStream(new ByteArrayInputStream(bytes.toByteArray()))),
                registry);
        Request[] read = Request.readRequests(in);

        assertEquals(requests.length, read.length);
        for (int i = 0; i < requests.length; i++) {
            assertEquals(requests[i].getOid(), read[i].getOid());
            assertEquals(requests[i].getName(), read[i].getName());
        }
        // For the first request toObject yields an Object[], compared element by element against
        // the values that went in.
        assertArrayEquals(values, (Object[]) read[0].getArgs().toObject());
        assertEquals(requests[0].getArgs(), read[0].getArgs());
        assertEquals(new Anything(), read[1].getArgs());
        assertEquals(requests[2].getArgs(), read[2].getArgs());
    }
}
