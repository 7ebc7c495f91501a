/*
 * A list preference for choosing which tap zone (left, right, top, bottom or center) triggers the
 * main reader action. initialize fills the labels and stored values in matching order and takes
 * the title from the reader actions array, while setValue keeps the summary in step with the
 * chosen value.
 */
package com.ixrovel.android.library.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.widgets.ListPreferenceWithSummary;

public class MainReaderActionPreference extends ListPreferenceWithSummary {

    public MainReaderActionPreference(Context context) {
        super(context);
        initialize(context);
    }

    public MainReaderActionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public final void initialize(Context context) {
        // Entries and entry values are parallel arrays, so label i pairs with value i and both
        // must be reordered together; the values are the keys ReaderTapActionPreference maps to
        // per-zone preference keys.
        setEntries(new String[]{
                context.getString(R.string.prefs_tap_left),
                context.getString(R.string.prefs_tap_right),
                context.getString(R.string.prefs_tap_top),
                context.getString(R.string.prefs_tap_bottom),
                context.getString(R.string.prefs_tap_center)});
        setEntryValues(new String[]{
                "TAP_LEFT",
                "TAP_RIGHT",
                "TAP_TOP",
                "TAP_BOTTOM",
                "TAP_CENTER"});

        // Title is the last entry of the reader actions
        Resources resources = getContext().getResources();
        // An empty array would make the index -1 and throw ArrayIndexOutOfBoundsException.
        CharSequence[] actions1 = resources.getTextArray(R.array.reader_actions);
        CharSequence entries1 = actions1[actions1.length - 1];
        setTitle(entries1);

        String dialogTitle = getContext().getString(R.string.prefs_reader_tap);
        setDialogTitle(dialogTitle);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // The summary is rebuilt on each set as the tap label, " : " and the matching label;
        // getEntry gives null when the value is not among the entry values, which the
        // concatenation prints as "null".
        setSummary(getContext().getString(R.string.prefs_reader_tap) + " : " + getEntry());
    }
}
