/*
 * Maps reader input (hardware keys, pinches, swipes and tap zones) to ReaderAction values and
 * exposes reader display switches, all read from one SharedPreferences. Action preferences store
 * the name of an enum constant, which ReaderAction.from parses, with a default for each input.
 * Boolean switches go through BooleanPref, which caches each value after its first read. Because
 * the enum constants are shared across the app, that cache is app-wide, and the constructor clears
 * it so that values are read from the supplied preferences.
 */
package com.ixrovel.android.prefs;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import app.ui.util.ThemeManager;

import com.ixrovel.android.GestureDirection;
import com.ixrovel.android.PinchDirection;
import com.ixrovel.android.library.model.ReaderAction;
import com.ixrovel.android.library.model.TapZone;

public class ReaderPreferenceManager {

	public SharedPreferences preferences;

	public ReaderPreferenceManager(SharedPreferences preferences) {
		this.preferences = preferences;
		resetBooleanPrefs();
	}

    /**
     * Only the volume, search and D-pad keys can be mapped; any other key code yields NONE. Each
     * key has its own preference; for example, volume down defaults to NEXT_PAGE.
     */
    public ReaderAction keyAction(int keyCode) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            return readAction("prefReaderKeyVolUp", ReaderAction.PREVIOUS_PAGE);
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            return readAction("prefReaderKeyVolDown", ReaderAction.NEXT_PAGE);
        case KeyEvent.KEYCODE_SEARCH:
            return readAction("prefReaderKeySearch", ReaderAction.SEARCH);

        case KeyEvent.KEYCODE_DPAD_CENTER:
            return readAction("prefReaderKeyOk", ReaderAction.SHOW_MENU);
        case KeyEvent.KEYCODE_DPAD_LEFT:
            return readAction("prefReaderKeyLeft", ReaderAction.PREVIOUS_PAGE);
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            return readAction("prefReaderKeyRight", ReaderAction.NEXT_PAGE);
        case KeyEvent.KEYCODE_DPAD_UP:
            return readAction("prefReaderKeyUp", ReaderAction.FONT_INC);
        case KeyEvent.KEYCODE_DPAD_DOWN:
            return readAction("prefReaderKeyDown", ReaderAction.FONT_DEC);
        }

        return ReaderAction.NONE;
    }

    /**
     * The default is passed as its enum name, so a missing preference parses to defaultAction.
     */
    public final ReaderAction readAction(String preferenceName, ReaderAction defaultAction) {
        return ReaderAction.from(preferences.getString(preferenceName, defaultAction.name()));
    }

    /**
     * E-ink mode disables animations whatever the stored switch says, though the switch is still
     * read and cached.
     */
    public boolean animationsEnabled() {
        return BooleanPref.HAS_ANIMATIONS.getValue(preferences) && !ThemeManager.isEinkMode();
    }

    public boolean epubDoublePage() {
        return BooleanPref.EPUB_DOUBLE_PAGE.getValue(preferences);
    }

    public boolean isVibrateOnSelection() {
        return BooleanPref.VIBRATE_ON_SELECTION.getValue(preferences);
    }

    /** Two-page spread of bitmap (PDF) pages on wide screens. */
    public boolean isTwoPagesEnabled() {
        return preferences.getBoolean("readerTwoPages", true);
    }

    /** Book-edge background around bitmap pages. */
    public boolean isBookBackgroundEnabled() {
        return preferences.getBoolean("readerBookBackground", true);
    }

    /** Page-curl animation when turning bitmap pages. */
    public boolean isCurlAnimationEnabled() {
        return preferences.getBoolean("readerCurlAnimation", true);
    }

    /**
     * The order of the checks is reversed compared with animationsEnabled: in e-ink mode the
     * preference is never read, so its cache stays empty.
     */
    public boolean epubPageBorders() {
        return !ThemeManager.isEinkMode() && BooleanPref.EPUB_SHOW_PAGE_BORDERS.getValue(preferences);
    }

    public boolean statusBarHidden() {
        return BooleanPref.IS_STATUS_BAR_HIDDEN.getValue(preferences);
    }

    /**
     * Pinch actions are fixed, not configurable: the first enum constant maps to FONT_DEC, the
     * second to FONT_INC, and anything else to null rather than NONE.
     */
    public ReaderAction pinchAction(PinchDirection direction) {
        switch (direction.ordinal()) {
        case 0:
            return ReaderAction.FONT_DEC;

        case 1:
            return ReaderAction.FONT_INC;

        default:
            return null;
        }
    }

    /**
     * Only ordinals 1 through 4 look up a preference; ordinal 0 and any later constant return
     * NONE. Reordering GestureDirection changes which directions can be configured.
     */
    public ReaderAction gestureAction(GestureDirection direction) {
        switch (direction.ordinal()) {
        case 1:
        case 2:
        case 3:
        case 4:
            return readAction(GestureDirection.getPreferenceName(direction), GestureDirection.getDefaultAction(direction));

        default:
            return ReaderAction.NONE;
        }
    }

    /**
     * Ordinals 0 through 4 can be configured; any other tap zone gives NONE.
     */
    public ReaderAction tapZoneAction(TapZone tapZone) {
        switch (tapZone.ordinal()) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
            return readAction(TapZone.getPreferenceName(tapZone), TapZone.getDefaultAction(tapZone));
        default:
            return ReaderAction.NONE;
        }
    }

    /**
     * Clears the cache of every BooleanPref so that the next getValue reads preferences again.
     * Until this runs, changed switches are not seen.
     */
    public final void resetBooleanPrefs() {
        for (BooleanPref p : BooleanPref.values()) {
            p.reset();
        }
    }

    public enum BooleanPref {
		HIDE_TOC_PAGE_NUMBER("readerTOCHidePageNumber", false),
		IS_STATUS_BAR_HIDDEN("readerFullscreen", true),
		VIBRATE_ON_SELECTION("readerSelectionVibrate", true),
		KEEP_SCREEN_ON("keepReaderScreenOn", true),
		SHOW_PAGE_NUMBER("readerShowPageNumber", true),
		HAS_ANIMATIONS("readerAnimations", true),
		DISPLAY_MAGNIFIER("readerMagnifier", true),
		HAS_BRIGHTNESS("prefReaderLuminosity", true),
        SHOW_ANNOTATIONS_BUTTON("readerAnnotationsButton", true),
        EPUB_SHOW_PAGE_BORDERS("readerEpubPageBorders", true),
        EPUB_DOUBLE_PAGE("readerEpubDoublePage", true),
        IS_MONOCHROME("nightModeMonochrome", true),
        ;

        /**
         * Cached value, null until the first read. As a field of an enum constant, it is shared by
         * every manager.
         */
        private Boolean value;

        public String key;

		public boolean defaultValue;

		private BooleanPref(String preferenceName, boolean defaultValue) {
			this.key = preferenceName;
			this.defaultValue = defaultValue;
			reset();
		}

		/**
		 * The first call reads the preference and caches it. Later calls return the cached value
		 * until reset, even when they pass a different SharedPreferences.
		 */
		public boolean getValue(SharedPreferences preferences) {
			if (this.value == null) {
				this.value = preferences.getBoolean(key, defaultValue);
			}
			return this.value != null ? value : defaultValue;
		}

		public void reset() {
			value = null;
		}
	}
}
