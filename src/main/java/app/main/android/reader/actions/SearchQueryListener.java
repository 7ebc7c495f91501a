/*
 * Starts a search of the book when a query is submitted in the SearchView.
 */
package app.main.android.reader.actions;

import app.reader.model.SearchCriteria;

import com.lapism.searchview.SearchView;

/**
 * A submitted query starts a new search over the whole book.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final SearchPanelHolder panel;

    public SearchQueryListener(SearchPanelHolder panel) {
        this.panel = panel;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's default handling; no search runs until
        // submit.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The query is stored on the adapter before the search starts, and then the progress
        // controls are shown.
        panel.adapter.query = query;
        panel.setSearching(true);
        panel.presenter.search(new SearchCriteria(query, null, null, false), true);
        return true;
    }
}
