/*
 * Long-press handler for the catalog list. Only a row whose tag is a catalog that reports itself
 * removable opens the edit dialog. Category rows and catalogs that are not removable fall through.
 */
package core.reader.app.opds.ui;

import android.view.View;
import android.widget.AdapterView;

import app.opds.model.DocumentReader;

import com.ixrovel.android.opds.activities.OpdsHomeActivity;

/**
 * A long press on one of the user's catalogs opens the edit dialog.
 */
public final class OpdsLongClickListener implements AdapterView.OnItemLongClickListener {
    public final OpdsHomeActivity activity;

    public OpdsLongClickListener(OpdsHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        if (tag instanceof DocumentReader && ((DocumentReader) tag).isRemovable()) {
            activity.showCatalogDialog((DocumentReader) tag);
            // Returning true marks the press as handled. The false below leaves every other row's
            // long press unhandled.
            return true;
        }
        return false;
    }
}
