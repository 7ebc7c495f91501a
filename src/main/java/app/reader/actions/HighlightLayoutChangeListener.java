package app.reader.actions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

/**
 * After each layout of the highlight panel, colour buttons that do not fit in the row are hidden
 * and the "more" button is shown only when some were hidden.
 */
public final class HighlightLayoutChangeListener implements View.OnLayoutChangeListener {
    public final HighlightPanel panel;
    public final ViewGroup colorsLayout;

    public HighlightLayoutChangeListener(HighlightPanel panel, ViewGroup colorsLayout) {
        this.panel = panel;
        this.colorsLayout = colorsLayout;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left == oldRight - oldLeft) {
            return;
        }
        int width = this.colorsLayout.getWidth();
        boolean someHidden = false;
        for (int i = 0; i < this.colorsLayout.getChildCount(); i++) {
            View child = this.colorsLayout.getChildAt(i);
            if (child instanceof ImageButton && child.getTag() != null) {
                boolean fits = child.getRight() <= width;
                child.setVisibility(fits ? View.VISIBLE : View.GONE);
                someHidden |= !fits;
            }
        }
        if (this.panel.moreButton != null) {
            this.panel.moreButton.setVisibility(someHidden ? View.VISIBLE : View.GONE);
        }
    }
}
