package com.ixrovel.android.library.activities;

import com.ixrovel.android.library.model.ViewType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The kind of a screen: the tabs of the app (saved as "LAST_OPEN_TAB" and restored by
 * MnoActivity.restoreLastTab) and the origins a book can be opened from.
 */
public enum MnoActivityType {
    Library(ViewType.values()),
    Home(),
    Note(ViewType.LIST, ViewType.DETAILS),
    Catalogs(),
    WebStore(),
    Settings(),
    Shortcut(ViewType.values()),
    Other();

    /** The view modes offered by the screen's view menu. */
    public final List<ViewType> allowedViewOptionTypes;

    MnoActivityType(ViewType... viewTypes) {
        this.allowedViewOptionTypes = Collections.unmodifiableList(Arrays.asList(viewTypes));
    }

    public List<ViewType> getAllowedViewOptionTypes() {
        return allowedViewOptionTypes;
    }
}
