/*
 * Maps animation progress to a downward parabola peaking at 1.2 near t = 0.71, so values pass 1
 * and then settle back.
 */
package ui.popup;

import android.view.animation.Interpolator;

/** Basic overshoot interpolator. */
public final class OvershootInterpolator implements Interpolator {
    public static final OvershootInterpolator INSTANCE = new OvershootInterpolator();

    @Override
    public final float getInterpolation(float t) {
        float x = (t * 1.55f) - 1.1f;
        // At t = 0 this gives -0.01, and at t = 1 about 0.9975.
        return 1.2f - (x * x);
    }
}
