package org.readium.sdk.android.launcher.model;

// Stand-in for the Readium launcher's ViewerSettings: the reading-system settings (spread, scroll
// mode, font size, column gap) sent to ReadiumSDK.reader.updateSettings as JSON.

import org.json.JSONException;
import org.json.JSONObject;

public class ViewerSettings {

    public enum SyntheticSpreadMode {
        AUTO("auto"),
        DOUBLE("double"),
        SINGLE("single");

        public final String value;

        SyntheticSpreadMode(String value) {
            this.value = value;
        }
    }

    public enum ScrollMode {
        AUTO("auto"),
        DOCUMENT("scroll-doc"),
        CONTINUOUS("scroll-continuous");

        public final String value;

        ScrollMode(String value) {
            this.value = value;
        }
    }

    public SyntheticSpreadMode mSyntheticSpreadMode;
    public ScrollMode mScrollMode;
    public int mFontSize;
    public int mColumnGap;
    /** Set when the book is laid out as fixed pages (the app's theme is then bypassed). */
    public boolean mFixedLayout;

    public ViewerSettings(SyntheticSpreadMode syntheticSpreadMode, ScrollMode scrollMode, int fontSize, int columnGap) {
        this.mSyntheticSpreadMode = syntheticSpreadMode;
        this.mScrollMode = scrollMode;
        this.mFontSize = fontSize;
        this.mColumnGap = columnGap;
    }

    /** True when the content scrolls instead of being paginated. */
    public boolean isScrolled() {
        return mScrollMode != null && mScrollMode != ScrollMode.AUTO;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("syntheticSpread", mSyntheticSpreadMode != null ? mSyntheticSpreadMode.value : "auto");
        json.put("scroll", mScrollMode != null ? mScrollMode.value : "auto");
        json.put("fontSize", mFontSize);
        json.put("columnGap", mColumnGap);
        return json;
    }

    @Override
    public String toString() {
        return "ViewerSettings{spread=" + mSyntheticSpreadMode + ", scroll=" + mScrollMode + ", fontSize=" + mFontSize + ", columnGap=" + mColumnGap + "}";
    }
}
