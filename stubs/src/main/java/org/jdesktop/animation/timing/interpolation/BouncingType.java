/*
 * Stand-in: timingframework 1.0 from Maven Central has no BouncingType. This small replacement names the kinds of
 * bounce that BounceInterpolator computes.
 */
package org.jdesktop.animation.timing.interpolation;

/**
 * Where the bounces of a {@link BounceInterpolator} happen.
 */
public enum BouncingType {
    /** Bounces at the start, arriving smoothly. */
    BOUNCE_IN,
    /** Starts smoothly and bounces at the end. */
    BOUNCE_OUT,
    /** Bounces at the start and at the end. */
    BOUNCE_IN_OUT
}
