/*
 * Stand-in for com.jenzz.materialpreference.CheckBoxPreference (the refused "materialpreference"
 * library): a plain android.preference.CheckBoxPreference.
 */
package com.jenzz.materialpreference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Uses the platform's default layout, unlike the library's material-styled views.
 */
public class CheckBoxPreference extends android.preference.CheckBoxPreference {
    public CheckBoxPreference(Context context) {
        super(context);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
