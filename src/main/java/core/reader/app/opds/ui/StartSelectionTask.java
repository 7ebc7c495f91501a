/*
 * Click handler for the suggested stores list. It reads the adapter's item at the tapped position
 * rather than the row's tag, and opens that item as a catalog when it is one.
 */
package core.reader.app.opds.ui;

import android.view.View;
import android.widget.AdapterView;

import app.opds.model.DocumentReader;

import com.ixrovel.android.opds.activities.OpdsHomeActivity;

/**
 * A tap on a suggested store opens that store's catalog.
 */
public final class StartSelectionTask implements AdapterView.OnItemClickListener {
    public final OpdsHomeActivity activity;

    public StartSelectionTask(OpdsHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Any other item type, or a null item, fails the instanceof test, and the tap is then
        // ignored.
        if (item instanceof DocumentReader) {
            activity.openCatalog((DocumentReader) item);
        }
    }
}
