package app.opds.ui;

import android.view.View;
import android.widget.Checkable;

import com.ixrovel.android.opds.activities.OpdsViewerActivity;
import com.ixrovel.opds.model.OpdsEntry;

/**
 * A tap on a feed row opens the entry (its tag): a book's details, or the next feed page.
 */
public final class OpdsRowClickListener implements View.OnClickListener {
    public final OpdsViewerActivity viewer;

    public OpdsRowClickListener(OpdsViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof OpdsEntry) {
            viewer.openEntry((OpdsEntry) tag, v instanceof Checkable ? (Checkable) v : null);
        }
    }
}
