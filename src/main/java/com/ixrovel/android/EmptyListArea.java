package com.ixrovel.android;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * The places where a list can be empty. Each names the title shown in the empty view (0: none),
 * its picture (0: none) and the more general area whose tip is also shown.
 */
public enum EmptyListArea {
    LIBRARY(R.string.empty_library, 0, "FILTERED_ACTIVITY_VIEW"),
    NOTEBOOK(R.string.empty_notebook, 0, "FILTERED_ACTIVITY_VIEW"),
    FILTERED_VIEW(0, 0, null),
    FILTERED_ACTIVITY_VIEW(0, 0, null),
    FILTER_EMPTY_RESULT(R.string.empty_filter_result, 0, "FILTERED_VIEW"),
    LOADING(R.string.empty_loading, 0, null),
    OPDS_LOADING(R.string.empty_opds_loading, 0, null),
    MY_PURCHASES(R.string.empty_my_purchases, 0, null),
    PENDING_SHARES_RESULT(R.string.empty_pending_shares, 0, null),
    PENDING_CONTACTS_RESULT(R.string.empty_pending_contacts, 0, null),
    READER_NOTES_PANEL(0, 0, null),
    READER_NOTES_PANEL_BOOKMARK(R.string.empty_bookmarks, 0, "READER_NOTES_PANEL"),
    READER_NOTES_PANEL_HIGHLIGHT(R.string.empty_highlights, 0, "READER_NOTES_PANEL"),
    READER_NOTES_PANEL_NOTES(R.string.empty_notes, 0, "READER_NOTES_PANEL"),
    READER_NOTES_PANEL_TOC(R.string.empty_toc, 0, "READER_NOTES_PANEL"),
    READER_SEARCH(R.string.empty_reader_search, 0, null),
    SEARCH_EMPTY_RESULT(R.string.empty_search_result, 0, null);

    public final int titleKey;
    public final int drawableKey;
    private final String generalAreaName;

    EmptyListArea(int titleKey, int drawableKey, String generalAreaName) {
        this.titleKey = titleKey;
        this.drawableKey = drawableKey;
        this.generalAreaName = generalAreaName;
    }

    /**
     * The enclosing area (for example the reader's notes panel for its bookmark tab), or null.
     */
    public EmptyListArea getGeneralArea() {
        return generalAreaName == null ? null : valueOf(generalAreaName);
    }
}
