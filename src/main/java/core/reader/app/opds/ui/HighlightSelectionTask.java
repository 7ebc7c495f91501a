package core.reader.app.opds.ui;

import android.view.View;
import android.widget.AdapterView;

import app.opds.model.DocumentReader;

import com.ixrovel.android.opds.activities.OpdsHomeActivity;

/**
 * A tap on a catalog row opens the catalog (the row's tag is its catalog; category rows have none).
 */
public final class HighlightSelectionTask implements AdapterView.OnItemClickListener {
    public final OpdsHomeActivity activity;

    public HighlightSelectionTask(OpdsHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        if (tag instanceof DocumentReader) {
            activity.openCatalog((DocumentReader) tag);
        }
    }
}
