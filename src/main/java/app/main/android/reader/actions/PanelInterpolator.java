package app.main.android.reader.actions;

import android.view.animation.Interpolator;

/**
 * Slide curve of the side panel: fast at the start, slowing down to the end position.
 */
public class PanelInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float remaining = 1.0F - input;
        return 1.0F - remaining * remaining;
    }
}
