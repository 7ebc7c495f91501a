/*
 * Lists the page-scrolling modes, each carrying a title string resource and a toolbar icon
 * resource for showing the mode in the interface.
 */
package com.ixrovel.android.reader.views;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public enum Pagination {
    None(R.string.pagination_none, R.drawable.toolbar_scroll_none),
    Horizontal(R.string.pagination_horizontal, R.drawable.toolbar_scroll_h),
    Vertical(R.string.pagination_vertical, R.drawable.toolbar_scroll_v);

    public final int title;
    public final int drawable;

    Pagination(int title, int drawable) {
        this.title = title;
        this.drawable = drawable;
    }
}
