/*
 * Deletes each catalog in the adapter's selected set through the activity's repository, then
 * reloads the list once at the end.
 */
package core.reader.app.opds.ui;

import app.opds.model.DocumentReader;

import com.ixrovel.android.opds.activities.OpdsHomeActivity;

import java.util.ArrayList;

/**
 * Deletes the selected catalogs, then rebuilds the list.
 */
public final class SyncContext {
    public final OpdsHomeActivity activity;

    public SyncContext(OpdsHomeActivity activity) {
        this.activity = activity;
    }

    public void deleteSelected() {
        // The loop runs over a copy, so it is not disturbed if a delete changes the selected
        // collection.
        for (DocumentReader catalog : new ArrayList<>(activity.catalogAdapter.selected)) {
            activity.catalogRepository.delete(catalog);
        }
        activity.refreshCatalogs();
    }
}
