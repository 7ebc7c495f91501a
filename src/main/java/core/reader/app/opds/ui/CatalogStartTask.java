package core.reader.app.opds.ui;

import com.ixrovel.android.opds.activities.OpdsHomeActivity;

/**
 * On start, reloads the catalog list when the viewer added a catalog meanwhile.
 */
public final class CatalogStartTask implements Runnable {
    public final OpdsHomeActivity activity;

    public CatalogStartTask(OpdsHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (OpdsHomeActivity.smartLoading) {
            OpdsHomeActivity.smartLoading = false;
            activity.refreshCatalogs();
        }
    }
}
