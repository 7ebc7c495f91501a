package app.reader.callbacks;

import android.view.View;

/**
 * Follows the size of the reader's toolbar: it is active once the toolbar has been laid out with
 * a size, and stays so while it keeps one.
 */
public class SizeTracker implements View.OnLayoutChangeListener {
    public int width;
    public int height;

    public SizeTracker(View view) {
        view.addOnLayoutChangeListener(this);
    }

    public boolean isActive() {
        return width > 0 && height > 0;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        width = right - left;
        height = bottom - top;
    }
}
