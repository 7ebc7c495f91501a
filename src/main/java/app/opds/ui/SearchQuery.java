/*
 * Holds one search request: the search link and the query text, plus a dialog field that stays
 * assignable.
 */
package app.opds.ui;

import android.app.Dialog;

import app.opds.feed.OpdsLink;
public class SearchQuery {
    public Dialog dialog;
    public final OpdsLink searchLink;
    public final String query;

    public SearchQuery(OpdsLink searchLink, String query) {
        this.searchLink = searchLink;
        this.query = query;
    }
}
