/*
 * Runnable that empties the home screen adapter's selected set and clears its selection flag, then
 * redraws the list; while the adapter has not been created yet it does nothing.
 */
package core.reader.app.opds.ui;

import com.ixrovel.android.opds.activities.OpdsHomeActivity;

/**
 * On resume, drops the catalog selection and redraws the list.
 */
public final class ClearSelectionTask implements Runnable {
    public final OpdsHomeActivity activity;

    public ClearSelectionTask(OpdsHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.catalogAdapter != null) {
            activity.catalogAdapter.selected.clear();
            activity.catalogAdapter.hasSelection = false;
            // The redraw comes after both resets, so the shown rows match the emptied selection.
            activity.catalogAdapter.notifyDataSetChanged();
        }
    }
}
