/*
 * Lists the actions a reader can trigger and turns stored action names back into constants.
 */
package com.ixrovel.android.library.model;

import android.util.Log;

public enum ReaderAction {
    NONE,
    PREVIOUS_PAGE,
    NEXT_PAGE,
    FONT_INC,
    FONT_DEC,
    SHOW_MENU,
    SELECT_THEME,
    TOGGLE_NIGHT_MODE,
    SHOW_TOC,
    SHOW_NAVIGATION,
    SHOW_BOOKMARKS,
    SHOW_NOTES,
    SHOW_HIGHLIGHTS,
    SHOW_BOOK_INFOS,
    HIGHLIGHT_MODE,
    TTS,
    SEARCH,
    DICTIONARY,
    ADD_TEXT_NOTE;
    
    private static final String TAG = "ReaderAction";

    public boolean oneOf(ReaderAction... actions) {
        // A null array matches nothing; otherwise each listed action is checked by identity.
        if (actions == null) {
            return false;
        }
        for (ReaderAction action : actions) {
            if (action == this) {
                return true;
            }
        }
        return false;
    }

    public static ReaderAction from(String siteAction) {
        if (siteAction == null) {
            return NONE;
        }
        try {
            // Requires the exact, case-sensitive constant name: "NEXT_PAGE" resolves, while
            // "next_page" throws, is logged and yields NONE.
            return Enum.valueOf(ReaderAction.class, siteAction);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage());
            return NONE;
        }
    }
}
