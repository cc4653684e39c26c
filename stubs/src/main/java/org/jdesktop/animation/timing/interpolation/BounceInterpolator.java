/*
 * Stand-in: timingframework 1.0 from Maven Central has no BounceInterpolator. This small replacement implements
 * timingframework's Interpolator with the usual bounce easing curve.
 */
package org.jdesktop.animation.timing.interpolation;

/**
 * Interpolator that makes the animated value bounce, at the start, the end or both (see {@link BouncingType}).
 */
public class BounceInterpolator implements Interpolator {

    private final BouncingType type;

    public BounceInterpolator(BouncingType type) {
        this.type = type;
    }

    /**
     * @param fraction elapsed fraction of the animation, from 0 to 1
     * @return the interpolated fraction; 0 at the start and 1 at the end
     */
    @Override
    public float interpolate(float fraction) {
        switch (type) {
            case BOUNCE_IN:
                return 1f - bounceOut(1f - fraction);
            case BOUNCE_IN_OUT:
                return fraction < 0.5f ? (1f - bounceOut(1f - 2f * fraction)) * 0.5f : bounceOut(2f * fraction - 1f) * 0.5f + 0.5f;
            default:
                return bounceOut(fraction);
        }
    }

    private static float bounceOut(float t) {
        if (t < 1f / 2.75f) {
            return 7.5625f * t * t;
        }
        if (t < 2f / 2.75f) {
            t -= 1.5f / 2.75f;
            return 7.5625f * t * t + 0.75f;
        }
        if (t < 2.5f / 2.75f) {
            t -= 2.25f / 2.75f;
            return 7.5625f * t * t + 0.9375f;
        }
        t -= 2.625f / 2.75f;
        return 7.5625f * t * t + 0.984375f;
    }
}
