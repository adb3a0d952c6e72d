package unnamed;

import android.view.animation.Interpolator;

/**
 * A press: moves quickly past its target, springs back and settles on it.
 */
public class PressInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        // t = 0 gives 0. At t = 1, cos(4.5π) is 0, so it ends at 1. The peak at t = 2/9 is 1 +
        // e^(-10/9), about 1.33.
        return (float) (1 - Math.cos(t * 4.5 * Math.PI) * Math.exp(-5 * t));
    }
}
