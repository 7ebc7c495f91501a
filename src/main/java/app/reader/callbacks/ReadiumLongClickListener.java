/*
 * Shared, stateless listener that returns true, so long clicks are swallowed before any default
 * long-press handling.
 */
package app.reader.callbacks;

import android.view.View;

public final class ReadiumLongClickListener implements View.OnLongClickListener {
    public static final ReadiumLongClickListener INSTANCE = new ReadiumLongClickListener();

    public boolean onLongClick(View view) {
        // Consumes the long click
        return true;
    }
}
