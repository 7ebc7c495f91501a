/*
 * Gives each of the three home list kinds a layout resource id, exposed through the layout field.
 */
package com.ixrovel.android.home;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public enum HomeGalleryMode {
    CURRENTLY_READING(R.layout.home_reading_fragment),
    RECENTLY_ADDED(R.layout.home_recent_books_fragment),
    RECENTLY_ADDED_NOTES(R.layout.home_recent_notes_fragment);

    public final int layout;

    private HomeGalleryMode(int i) {
        this.layout = i;
    }
}
