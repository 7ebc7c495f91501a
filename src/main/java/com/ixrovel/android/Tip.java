package com.ixrovel.android;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * The tips shown in the tips dialog and on empty lists. Tips displayed to all are cycled through
 * by the tips dialog; the others are shown where they apply.
 */
public enum Tip {
    LIBRARY_IMPORT(R.string.tip_library_import, false),
    FILTERED_VIEW_SELECTION_OPTIONS(R.string.tip_filtered_view_selection_options, true),
    READER_NOTES_PANEL_SELECTION(R.string.tip_reader_notes_panel_selection, true),
    READER_CREATE_BOOKMARKS(R.string.tip_reader_create_bookmarks, true),
    READER_CREATE_HIGHLIGHTS(R.string.tip_reader_create_highlights, true),
    READER_CREATE_NOTES(R.string.tip_reader_create_notes, true),
    READER_BOOK_TOC(R.string.tip_reader_book_toc, true),
    CLOUD_PENDING_SHARING(R.string.tip_cloud_pending_sharing, false),
    CLOUD_PENDING_CONTACTS(R.string.tip_cloud_pending_contacts, false),
    CLOUD_USING_SYNC(R.string.tip_cloud_using_sync, false),
    ADD_CUSTOM_OPDS(R.string.tip_add_custom_opds, false),
    LIBRARY_VIEW_MODES(R.string.tip_library_view_modes, false),
    READER_EPUB_THEMES(R.string.tip_reader_epub_themes, false),
    READER_TTS(R.string.tip_reader_tts, false);

    private final int contentKey;
    private final boolean displayToAll;

    Tip(int contentKey, boolean displayToAll) {
        this.contentKey = contentKey;
        this.displayToAll = displayToAll;
    }

    /**
     * The string resource of the tip's text.
     */
    public int getContentKey() {
        return contentKey;
    }

    /**
     * Format arguments of the text; the tips have none.
     */
    public Object[] getContentParams() {
        return new Object[0];
    }

    /**
     * The icon shown beside the text, or null for none.
     */
    public Integer getDrawableId() {
        return null;
    }

    public boolean isDisplayToAll() {
        return displayToAll;
    }
}
