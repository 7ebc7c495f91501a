/*
 * Animation listener that completes a side panel move when the animation ends. It positions the
 * panel for the new mode, hides the view when the target mode is CLOSED and shows it otherwise,
 * then detaches the animation.
 */
package app.reader.actions;

import android.view.View;
import android.view.animation.Animation;

import com.ixrovel.android.reader.views.AbstractSidePanel;

public class PanelAnimationListener implements Animation.AnimationListener {
    public final int newMode;
    public final AbstractSidePanel panel;
    public final AbstractSidePanel.Mode target;

    public PanelAnimationListener(AbstractSidePanel panel, int newMode, AbstractSidePanel.Mode target) {
        this.panel = panel;
        this.newMode = newMode;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.panel.positionView(this.newMode);
        this.panel.view.setVisibility(this.target == AbstractSidePanel.Mode.CLOSED ? View.GONE : View.VISIBLE);
        // Detaching the animation leaves the view with the final position and visibility just set.
        this.panel.view.setAnimation(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
