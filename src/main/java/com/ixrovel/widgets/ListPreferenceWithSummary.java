/*
 * Shows the chosen entry's label as the summary, in place of a fixed summary.
 */
package com.ixrovel.widgets;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list preference whose summary is the chosen entry.
 */
public class ListPreferenceWithSummary extends ListPreference {

    public ListPreferenceWithSummary(Context context) {
        super(context);
    }

    public ListPreferenceWithSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // This runs after super.setValue so that getEntry already reflects the new value.
        setSummary(getEntry());
    }

    @Override
    public CharSequence getSummary() {
        CharSequence entry = getEntry();
        // With no value chosen getEntry is null, and the summary given to the preference shows
        // instead.
        return entry != null ? entry : super.getSummary();
    }
}
