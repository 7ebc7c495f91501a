/*
 * A per-zone reader action preference that locks itself when its zone is the one chosen as the
 * main reader tap. The static map turns a zone value into the preference key for that zone,
 * isTapActionOverridden compares that key with this preference's own key, and an overridden
 * preference reports disabled and has its value forced to SHOW_MENU.
 */
package com.ixrovel.android.library.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import app.io.zip.StringUtils;

import com.ixrovel.android.library.BookariApplication;

import java.util.HashMap;
import java.util.Map;

public class ReaderTapActionPreference extends ReaderActionPreference {

    /**
     * The map keys must match the entry values set in MainReaderActionPreference, or the main
     * choice never matches any zone.
     */
    public final static Map<String, String> prefKeysByTapAction = new HashMap<String, String>();

    static {
        prefKeysByTapAction.put("TAP_LEFT", "prefReaderTapLeft");
        prefKeysByTapAction.put("TAP_RIGHT", "prefReaderTapRight");
        prefKeysByTapAction.put("TAP_TOP", "prefReaderTapTop");
        prefKeysByTapAction.put("TAP_BOTTOM", "prefReaderTapBottom");
        prefKeysByTapAction.put("TAP_CENTER", "prefReaderTapCenter");
    }

    public ReaderTapActionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderTapActionPreference(Context context) {
        super(context);
    }

    public final boolean isTapActionOverridden() {
        SharedPreferences preferencesNg = BookariApplication.instance.getPreferences();
        // With nothing stored the default is the empty string, which has no mapping, so the lookup
        // below yields null.
        String mainTapAction = preferencesNg.getString("prefReaderTapMain", "");

        return StringUtils.isSameValue(getKey(), prefKeysByTapAction.get(mainTapAction));
    }

    @Override
    public CharSequence getSummary() {
        if (isTapActionOverridden()) {
            getValue();
            // For example a main choice of TAP_LEFT makes the preference keyed prefReaderTapLeft
            // store SHOW_MENU each time its summary is read, since setValue also persists the
            // value.
            setValue("SHOW_MENU");
        }

        return super.getSummary();
    }

    @Override
    public boolean isEnabled() {
        return !isTapActionOverridden() && super.isEnabled();
    }
}
