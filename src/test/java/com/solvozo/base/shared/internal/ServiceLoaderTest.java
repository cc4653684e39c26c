/*
 * Iterates the project's own ServiceLoader for IStreamCoder twice and expects DateCoder then
 * BooleanCoder both times. It passes only if the loader keeps the order of the service file, skips
 * its comments and can be iterated again.
 */
package com.solvozo.base.shared.internal;

import static org.junit.Assert.assertEquals;

import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.streamcoder.BooleanCoder;
import com.solvozo.base.shared.streamcoder.DateCoder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ServiceLoaderTest {

    @Test
    public void iteratesTheImplementationsNamedInTheServiceFile() {
        ServiceLoader<IStreamCoder> loader = ServiceLoader.load(IStreamCoder.class);

        // the file names the coders after a comment line, one of them with a comment behind it
        for (int pass = 0; pass < 2; pass++) {
            List<Class<?>> classes = new ArrayList<Class<?>>();
            for (IStreamCoder coder : loader) {
                classes.add(coder.getClass());
            }
            assertEquals("pass " + pass, List.of(DateCoder.class, BooleanCoder.class), classes);
        }
    }
}
