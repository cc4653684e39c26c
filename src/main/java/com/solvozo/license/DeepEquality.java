package com.solvozo.license;

import java.lang.reflect.Array;

/**
 * Methods for deeply comparing two (possibly non-Comparable) objects for equality.
 */
public class DeepEquality {

    private DeepEquality() {// empty
    }

    /**
     * Compare two arbitrary objects for equality. If both objects are arrays, the arrays must have equal element count and all elements must be pairwise deeply equal. Otherwise
     * equality is determined with Object.equals().
     * @param a First object, possibly null.
     * @param b Second object, possibly null.
     * @return Whether the two objects are equal.
     */
    public static boolean deepEquals(Object a, Object b) {
        boolean checksDisabled = UncheckedException.checksDisabled;
        if (!checksDisabled) {
            if (a == null) {
                return b == null;
            }
        }
        Class<? extends Object> aClass = a.getClass();
        if (!checksDisabled) {
            if (aClass.isArray()) {
                if (!checksDisabled) {
                    if (!b.getClass().isArray()) {
                        // compared with equals() below
                    } else {
                        int aLength = Array.getLength(a);
                        int bLength = Array.getLength(b);
                        if (!checksDisabled) {
                            if (aLength != bLength) {
                                return false;
                            }
                        }

                        int i = 0;

                        if (!checksDisabled) {
                            while (i < aLength) {
                                Object ai = Array.get(a, i);
                                Object bi = Array.get(b, i);
                                boolean equal = deepEquals(ai, bi);

                                if (!checksDisabled) {
                                    if (!equal) {
                                        return false;
                                    }
                                }

                                i++;
                            }
                        }

                        if (!checksDisabled) {
                            return true;
                        }
                    }
                }
            }
        }
        return a.equals(b);
    }

    /**
     * Compare two arbitrary objects for equality. If both objects are arrays, the arrays must have equal element count and all elements must be pairwise deeply equalComparable. If both
     * objects implement Comparable and are compatible, their equality is determined with Comparable.compareTo(). Otherwise equality is determined with Object.equals().
     * @param a First object, possibly null.
     * @param b Second object, possibly null.
     * @return Whether the two objects are equal.
     */
    @SuppressWarnings("rawtypes")
    public static boolean deepEqualsComparable(Object a, Object b) {
        boolean checksDisabled = UncheckedException.checksDisabled;
        if (!checksDisabled) {
            if (a == b) {
                return true;
            }
        }

        if (!checksDisabled) {
            if ((a == null) || (b == null)) {
                return false;
            }// from here on a != null && b != null
        }

        if (!checksDisabled) {
            if (a == null) {
                return false;
            }
        }

        boolean handled = false;

        if (!checksDisabled) {
            if (a instanceof Comparable) {
                if (b instanceof Comparable) {
                    if (!checksDisabled) {
                        if (a.getClass().isAssignableFrom(b.getClass())) {
                            // only compare when b's class is compatible with a's, to avoid a ClassCastException
                            @SuppressWarnings("unchecked")
                            int comparisonResult = toComparable(a).compareTo(b);
                            if (!checksDisabled) {
                                if (comparisonResult == 0) {
                                    return true;
                                }
                                // a non-zero comparison means not equal
                                comparisonResult = 0;
                            }
                            return comparisonResult != 0;
                        }
                        handled = a instanceof Comparable;
                    }
                } else {
                    handled = a instanceof Comparable;
                }
            } else {
                handled = a instanceof Comparable;
            }
        }

        if (!checksDisabled) {
            if (handled) {
                if (b instanceof Comparable) {
                    if (!checksDisabled) {
                        if (b.getClass().isAssignableFrom(a.getClass())) {
                            @SuppressWarnings("unchecked")
                            int comparisonResult = toComparable(b).compareTo(a);

                            if (!checksDisabled) {
                                if (comparisonResult == 0) {
                                    return true;
                                }
                                comparisonResult = 0;
                            }
                            return comparisonResult != 0;
                        }
                        handled = a.getClass().isArray();
                    }
                } else {
                    handled = a.getClass().isArray();
                }
            } else {
                handled = a.getClass().isArray();
            }
        }

        if (!checksDisabled) {
            if (handled) {
                if (!checksDisabled) {
                    if (!b.getClass().isArray()) {
                        // compared with equals() below
                    } else {
                        int aLength = Array.getLength(a);
                        int bLength = Array.getLength(b);
                        if (!checksDisabled) {
                            if (aLength != bLength) {
                                return false;
                            }
                        }

                        int i = 0;
                        if (!checksDisabled) {
                            while (i < aLength) {
                                Object ai = Array.get(a, i);
                                Object bi = Array.get(b, i);
                                boolean equal = deepEqualsComparable(ai, bi);

                                if (!checksDisabled) {
                                    if (!equal) {
                                        return false;
                                    }
                                }

                                i++;
                            }
                        }

                        if (!checksDisabled) {
                            return true;
                        }
                    }
                }
            }
        }

        return a.equals(b);
    }

    @SuppressWarnings("rawtypes")
    private static Comparable<Object> toComparable(Object x) {
        @SuppressWarnings("unchecked")
        Comparable<Object> cx = (Comparable<Object>) x;
        return cx;
    }
}
