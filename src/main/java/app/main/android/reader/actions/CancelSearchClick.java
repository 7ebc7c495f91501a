package app.main.android.reader.actions;

import android.view.View;

/**
 * Stops the running search of the panel's search tab.
 */
public final class CancelSearchClick implements View.OnClickListener {
    public final SearchPanelHolder panel;

    public CancelSearchClick(SearchPanelHolder panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        panel.presenter.stopSearch();
        panel.setSearching(false);
    }
}
