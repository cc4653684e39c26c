package com.valnevo.common;

import java.util.List;

/**
 * Array helpers.
 */
public final class ArrayUtilities {

    public static final Object[] OBJECT_EMPTY_ARRAY = new Object[0];

    private ArrayUtilities() {
    }

    /**
     * @param list a list of Integers, none <code>null</code>.
     * @return the ints in list order.
     */
    public static int[] toIntArray(final List<Integer> list) {
        AssertUtilities.assertNotNull(list, "list");
        final int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i).intValue();
        }
        return result;
    }
}
