/*
 * Checks that ObjectUtilities.equals compares int arrays by content and treats a null argument as
 * unequal.
 */
package com.valnevo.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ObjectUtilitiesTest {

    @Test
    public void comparesArraysByContentAndNullAsUnequal() {
        assertTrue(ObjectUtilities.equals(new int[] { 1, 2 }, new int[] { 1, 2 }));
        assertFalse(ObjectUtilities.equals(new int[] { 1, 2 }, new int[] { 1, 3 }));
        // A null on one side gives false rather than an exception.
        assertFalse(ObjectUtilities.equals(new int[] { 1 }, null));
    }
}
