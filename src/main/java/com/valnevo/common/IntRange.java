package com.valnevo.common;

/**
 * An immutable range of ints from min to max.
 */
public class IntRange {

    private final int min;
    private final int max;

    public IntRange(final int min, final int max) {
        this.min = min;
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
