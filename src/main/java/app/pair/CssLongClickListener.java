/*
 * A shared, stateless long-click handler that lets the long press pass on to other handling.
 */
package app.pair;

import android.view.View;

public final class CssLongClickListener implements View.OnLongClickListener {

    /**
     * One instance serves every view because the listener holds no state.
     */
    public static final CssLongClickListener instance = new CssLongClickListener();

    @Override
    public final boolean onLongClick(View v) {
        // The long click is never consumed.
        return false;
    }
}
