/*
 * Handles the search field's editor action: the panel's submitSearch decides whether a search
 * happens, then the panel's listener, when set, gets the query with forward set to true.
 */
package app.reader.actions;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's search/enter action searches forward, like the "next" button.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchPanel panel;

    public SearchEditorActionListener(SearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (!this.panel.submitSearch()) {
            // False leaves the action unconsumed, so the default handling still applies.
            return false;
        }
        if (this.panel.searchListener != null) {
            this.panel.searchListener.onSearch(this.panel.query, true);
        }
        // Consumed even when no listener is set.
        return true;
    }
}
