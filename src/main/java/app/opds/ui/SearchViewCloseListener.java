/*
 * Keeps the toolbar container and the search view from showing together: opening search hides the
 * container (gone, taking no space) and closing it shows the container again. Both callbacks
 * return true.
 */
package app.opds.ui;

import android.view.View;

import app.ui.util.ViewUtils2;

import com.lapism.searchview.SearchView;
import com.ixrovel.android.opds.activities.OpdsViewerActivity;

public class SearchViewCloseListener implements SearchView.OnOpenCloseListener {
    public final View toolbarContainer;

    public SearchViewCloseListener(final OpdsViewerActivity viewerActivity, final View toolbarContainer) {
        this.toolbarContainer = toolbarContainer;
    }

    @Override
    public boolean onOpen() {
        ViewUtils2.setGone(this.toolbarContainer);
        return true;
    }

    @Override
    public boolean onClose() {
        ViewUtils2.setVisible(this.toolbarContainer);
        return true;
    }
}
