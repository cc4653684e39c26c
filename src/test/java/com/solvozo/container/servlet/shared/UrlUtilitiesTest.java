/*
 * Checks where getSessionIdParamRange places the session id part of a URL whose path is only "/".
 */
package com.solvozo.container.servlet.shared;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import org.junit.Test;

public class UrlUtilitiesTest {

    @Test
    public void sessionIdRangeLiesInThePathNotInTheScheme() throws Exception {
        // a path of "/" also occurs in "http:/"
        final int[] range = UrlUtilities.getSessionIdParamRange(new URL("http://host/"));
        assertEquals("http://host".length(), range[0]);
    }
}
