/*
 * Stand-in for com.jenzz.materialpreference.PreferenceCategory (the refused "materialpreference"
 * library): a plain android.preference.PreferenceCategory.
 */
package com.jenzz.materialpreference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Uses the platform's default category layout, unlike the library's material-styled header.
 */
public class PreferenceCategory extends android.preference.PreferenceCategory {
    public PreferenceCategory(Context context) {
        super(context);
    }

    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
