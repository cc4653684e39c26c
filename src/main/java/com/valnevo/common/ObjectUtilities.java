/*
 * Compares two values for equality, walking arrays element by element at any nesting depth,
 * including primitive arrays read through reflection. equals falls back to Object.equals for
 * non-array values. equalsWithComparable first tries compareTo when either operand's class is
 * assignable from the other's, so values whose compareTo and equals disagree can still match.
 */
package com.valnevo.common;

import java.lang.reflect.Array;

/**
 * Contains utility methods for comparing objects.
 */
public class ObjectUtilities {

    private ObjectUtilities() {
    }

    /**
     * Two nulls are equal, and a null never equals a non-null. For example, int[]{1,2} equals
     * Integer[]{1,2} because Array.get boxes each int before the recursive call.
     */
    public static boolean equals(Object first, Object second) {
        if (first == null) {
            if (second != null) return false;
        } else {
            if (first.getClass().isArray()) {
                if (second == null || !second.getClass().isArray()) return false;
                final int firstLength = Array.getLength(first);
                final int secondLength = Array.getLength(second);
                if (firstLength != secondLength) return false;
                for (int i = 0; i < firstLength; i++) {
                    if (!equals(Array.get(first, i), Array.get(second, i))) return false;
                }
                return true;
            } else {
                return first.equals(second);
            }
        }
        return true;
    }

    /**
     * For example, BigDecimal 1.0 and 1.00 fail equals because the scales differ, but compareTo
     * gives 0, so this returns true.
     */
    public static boolean equalsWithComparable(Object first, Object second) {
        if (first == second) return true;
        if (first == null || second == null) return false;
        // Comparables are checked before arrays.
        final boolean firstIsComparable = first instanceof Comparable;
        // The assignability test makes compareTo receive an instance of the receiver's class or a
        // subclass. The next branch covers the opposite direction.
        if (firstIsComparable && second instanceof Comparable && first.getClass().isAssignableFrom(second.getClass())) {
            return asComparable(first).compareTo(second) == 0;
        }
        if (firstIsComparable && second instanceof Comparable && second.getClass().isAssignableFrom(first.getClass())) {
            return asComparable(second).compareTo(first) == 0;
        }
        if (first.getClass().isArray()) {
            if (!second.getClass().isArray()) return false;
            final int firstLength = Array.getLength(first);
            final int secondLength = Array.getLength(second);
            if (firstLength != secondLength) return false;
            for (int i = 0; i < firstLength; i++) {
                if (!equalsWithComparable(Array.get(first, i), Array.get(second, i))) return false;
            }
            return true;
        } else {
            return first.equals(second);
        }
    }

    /**
     * The unchecked cast lets compareTo accept any Object argument.
     */
    private static Comparable<Object> asComparable(Object obj) {
        @SuppressWarnings({"unchecked"})
        Comparable<Object> comparable = (Comparable) obj;
        return comparable;
    }

}
