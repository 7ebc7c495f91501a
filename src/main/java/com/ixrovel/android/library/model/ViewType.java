package com.ixrovel.android.library.model;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * How a document list is shown. The order counts: lists use the ordinal for grid columns and
 * icon sizes.
 */
public enum ViewType {
    LIST(R.string.view_mode_list, false),
    DETAILS(R.string.view_mode_details, false),
    BIG_THUMBNAIL(R.string.view_mode_big_thumbnails, true),
    MEDIUM_THUMBNAIL(R.string.view_mode_medium_thumbnails, true),
    SMALL_THUMBNAIL(R.string.view_mode_small_thumbnails, true);

    /** The label shown in the view mode menu. */
    public final int id;
    public final boolean thumbnail;

    ViewType(int id, boolean thumbnail) {
        this.id = id;
        this.thumbnail = thumbnail;
    }

    public boolean isThumbnail() {
        return thumbnail;
    }
}
