/*
 * Seven feature hints, each holding a string key and two string resource ids: a message and a
 * gesture label. A shared delay constant and a dismiss-label accessor hold the values that are the
 * same for every hint.
 */
package com.ixrovel.android.library.showcases;

import androidx.annotation.StringRes;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public enum Showcases {
    FILTER_BTN(
            "FILTER_BTN",
            R.string.showcase_filter_btn_message,
            R.string.showcase_gesture_tap
    ),
    OVERFLOW_BTN(
            "OVERFLOW_BTN",
            R.string.showcase_overflow_btn_message,
            R.string.showcase_gesture_tap
    ),
    CHANGE_COVER_GESTURE(
            "CHANGE_COVER_GESTURE",
            R.string.showcase_change_cover_gesture_message,
            R.string.showcase_gesture_tap
    ),
    LIST_OPEN_DETAILS_GESTURE(
            "LIST_OPEN_DETAILS_GESTURE",
            R.string.showcase_list_open_details_gesture_message,
            R.string.showcase_gesture_double_tap
    ),
    LIST_SELECTION_GESTURE(
            "LIST_SELECTION_GESTURE",
            R.string.showcase_list_selection_gesture_message,
            R.string.showcase_gesture_long_press
    ),
    STORE_NAVIGATION_GESTURE(
            "STORE_NAVIGATION_GESTURE",
            R.string.showcase_store_navigate_btn_message,
            R.string.showcase_gesture_tap
    ),
    BOOKMARK_BTN(
            "BOOKMARK_BTN",
            R.string.showcase_bookmark_btn_message,
            R.string.showcase_gesture_tap
    ),
    ;

    public static final int SHOWCASE_DEFAULT_DELAY_IN_MILLIS = 500;

    /**
     * In every constant the key equals the constant's own name, so keys stay unique as long as the
     * names do.
     */
    public final String id;

    @StringRes
    public final int messageKey;

    /**
     * Several hints reuse the same tap gesture string; only the ids differ per entry.
     */
    @StringRes
    public final int gestureKey;

    Showcases(String id, @StringRes int messageKey, @StringRes int gestureKey) {
        this.id = id;
        this.messageKey = messageKey;
        this.gestureKey = gestureKey;
    }

    /**
     * Static because every hint uses the same dismiss label; callers get it from the type, not
     * from a constant.
     */
    public static int getDismissLabelKey() {
        return R.string.showcase_btn_dismiss_label;
    }
}
