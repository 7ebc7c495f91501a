/*
 * One-shot global layout listener. On the first layout pass it unregisters itself from the
 * activity's toolbar and does nothing else.
 */
package app.pair;

import android.view.ViewTreeObserver;

import app.ui.util.ViewUtils2;

import com.ixrovel.android.library.activities.FilteredActivity;

public class FilteredLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FilteredActivity activity;

    public FilteredLayoutListener(final FilteredActivity filteredActivity) {
        this.activity = filteredActivity;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself inside the callback stops it from firing on every later layout pass.
        ViewUtils2.removeGlobalLayoutListener(this.activity.toolbar, this);
    }
}
