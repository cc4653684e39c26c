package com.solvozo.base.shared;

/**
 * How the points of a gradient paint are given: in pixels, or relative to the size of the component (0 to 1).
 */
public enum GradientPaintScale {
    ABSOLUTE,
    RELATIVE
}
