/*
 * When an animation ends, pins the view at the animation's final state. The transformation is
 * evaluated at start time plus duration, and its translation becomes a scroll offset. Optionally,
 * the final alpha chooses between VISIBLE and GONE. Finally, any explicit visibility given to the
 * constructor is applied.
 */
package app.ui.util;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class ViewVisibilityAnimationListener implements Animation.AnimationListener {
    public final Animation animation;
    public final boolean animate;
    public final View view;
    public final Integer visibility;
    public boolean pending;

    public ViewVisibilityAnimationListener(View view, Animation animation, boolean animate, Integer visibility) {
        this.view = view;
        this.animation = animation;
        this.animate = animate;
        this.visibility = visibility;
        this.pending = true;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The pending flag makes this body run at most once, even if the end callback fires again.
        if (this.pending) {
            this.pending = false;
            // The end time comes from the stored animation, but the transformation is read from
            // the animation passed to this callback.
            long end = this.animation.getStartTime() + this.animation.getDuration();
            boolean animate = this.animate;
            Transformation transformation = new Transformation();
            animation.getTransformation(end, transformation);
            float[] values = new float[9];
            transformation.getMatrix().getValues(values);
            // The translation is negated as a scroll so the content stays where the animation left
            // it.
            this.view.scrollTo(-((int) values[Matrix.MTRANS_X]), -((int) values[Matrix.MTRANS_Y]));
            if (animate) {
                int i;
                // For example, a fade-out ending at alpha 0 leaves the view GONE, and a fade-in
                // ending at 1 leaves it VISIBLE.
                if (transformation.getAlpha() > 0.5) {
                    i = View.VISIBLE;
                } else {
                    i = View.GONE;
                }
                this.view.setVisibility(i);
            }
            // The explicit visibility is applied last, so it overrides the alpha-based choice.
            if (this.visibility != null) {
                this.view.setVisibility(this.visibility.intValue());
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
