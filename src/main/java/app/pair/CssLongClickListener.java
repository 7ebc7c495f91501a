package app.pair;

import android.view.View;

import com.ixrovel.android.library.activities.EditCssActivity;

/**
 * Stateless, so this one shared instance can be attached to any number of views.
 */
public final class CssLongClickListener implements View.OnLongClickListener {

    public static final CssLongClickListener instance = new CssLongClickListener();

    @Override
    public final boolean onLongClick(View v) {
        // Touches the activity's static state; the long click is never consumed.
        int flag = EditCssActivity.DEFAULT_FLAG;
        return false;
    }
}
