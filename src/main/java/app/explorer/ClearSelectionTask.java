/*
 * Clears the selection of the activity's current explorer fragment and redraws its list; any other
 * fragment, or none, is left alone.
 */
package app.explorer;

import com.ixrovel.android.explorer.FileExplorerActivityMultiSources;

/**
 * On resume, the explorer shown drops its selection.
 */
public final class ClearSelectionTask implements Runnable {
    public final FileExplorerActivityMultiSources activity;

    public ClearSelectionTask(FileExplorerActivityMultiSources activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.currentFragment instanceof ExplorerFragment) {
            ExplorerFragment fragment = (ExplorerFragment) activity.currentFragment;
            fragment.multiSelector.clearSelection();
            // The fragment sets its adapter only when its view is created, so the adapter can
            // still be null here.
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
