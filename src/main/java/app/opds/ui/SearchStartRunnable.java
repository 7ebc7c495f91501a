package app.opds.ui;

import android.app.ProgressDialog;

import app.eula.AppUtils;

import com.ixrovel.android.opds.activities.OpdsViewerActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * Shows the "loading" dialog of a search (kept in the query so the consumers can close it).
 */
public final class SearchStartRunnable implements Runnable {
    public final SearchQuery searchQuery;
    public final OpdsViewerActivity viewer;

    public SearchStartRunnable(SearchQuery searchQuery, OpdsViewerActivity viewer) {
        this.searchQuery = searchQuery;
        this.viewer = viewer;
    }

    @Override
    public void run() {
        ProgressDialog dialog = new ProgressDialog(viewer);
        dialog.setMessage(viewer.getString(R.string.loading));
        dialog.setIndeterminate(true);
        searchQuery.dialog = dialog;
        AppUtils.Helpers.showDialogOnUi(viewer, dialog, false);
    }
}
