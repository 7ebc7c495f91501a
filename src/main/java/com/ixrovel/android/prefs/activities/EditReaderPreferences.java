/*
 * The reader settings screen: onCreate inflates the XML, shows the global-settings entry only when
 * the SHOW_GLOBAL_SETTINGS extra is true, wires the gesture and key sub-screens, and removes
 * entries according to e-ink mode and device form before dropping both EPUB categories. The
 * gesture and key entries are kept on the root screen only for the PremiumFeatureSet edition. Two
 * booleans record whether each entry is currently shown, and refreshVisibility compares them with
 * that condition on create and on every resume.
 */
package com.ixrovel.android.prefs.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import app.prefs.sync.OpenPreferencesClickListener;
import app.prefs.sync.OpenActivityClickListener;
import app.ui.util.AndroidUtils;
import app.ui.util.ThemeManager;
import app.eula.AppUtils;
import app.billing.features.PremiumFeatureSet;
import app.ReaderDefaults;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.widgets.ViewPreferenceScreen;

import codec.NoteCodec;

import java.util.Objects;

public class EditReaderPreferences extends AbsDefaultPreferenceActivity {
    public Preference gesturesPreference;
    public Preference keysPreference;

    /**
     * Both start true because the XML puts both entries on the screen; they must always match what
     * is actually shown.
     */
    public boolean gesturesVisible = true;
    public boolean keysVisible = true;

    /**
     * Changes the screen only when the tracked state differs from the wanted one, and returns the
     * new state for the caller to store. Example: visible=true, show=false removes the entry and
     * returns false; a later call with false, false returns false and does nothing. Re-adding puts
     * the entry on the root screen.
     */
    public final boolean updateVisibility(Preference preference, boolean visible, boolean show) {
        if (visible != show) {
            if (show) {
                getPreferenceScreen().addPreference(preference);
            } else {
                PreferenceScreen preferenceScreen = getPreferenceScreen();
                removePreferenceSafely(preferenceScreen, preference);
            }
            visible = show;
        }
        return visible;
    }

    public final void refreshVisibility() {
        Objects.requireNonNull(AppUtils.syncCoordinator);
        // Both entries depend on the same edition check, so they appear and disappear together.
        gesturesVisible = updateVisibility(gesturesPreference, gesturesVisible, AppUtils.syncCoordinator instanceof PremiumFeatureSet);
        Objects.requireNonNull(AppUtils.syncCoordinator);
        keysVisible = updateVisibility(keysPreference, keysVisible, AppUtils.syncCoordinator instanceof PremiumFeatureSet);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_reader);
        Intent intent = getIntent();

        boolean showGlobalSettings = intent.getBooleanExtra("SHOW_GLOBAL_SETTINGS", false);
        ViewPreferenceScreen globalSettingsPreference = (ViewPreferenceScreen) findPreference("preferencesGlobalSettings");

        // The entry's more_settings view gets its own click listener and the widget frame is
        // shown; applyViewStates pushes both to the views.
        globalSettingsPreference.clickListeners.put(R.id.more_settings, new OpenPreferencesClickListener(this));
        globalSettingsPreference.widgetFrameVisible = true;
        globalSettingsPreference.applyViewStates();

        // The listener is set before this check, so the entry is fully set up when it stays.
        if (!showGlobalSettings) {
            removePreferenceSafely(getPreferenceScreen(), globalSettingsPreference);
        }

        Preference gesturesSettings = findPreference("readerGestures");
        if (gesturesSettings != null) {
            // A click opens the gesture screen; "readerKeys" below opens the key screen the same
            // way.
            gesturesSettings.setOnPreferenceClickListener(new OpenActivityClickListener(this, EditReaderGesturePreferences.class));
        }

        Preference keysSettings = findPreference("readerKeys");
        if (keysSettings != null) {
            keysSettings.setOnPreferenceClickListener(new OpenActivityClickListener(this, EditReaderKeyPreferences.class));
        }

        Objects.requireNonNull(AppUtils.engineType);
        // The animations entry is removed in e-ink mode.
        if (ThemeManager.isEinkMode()) {
            removePreference(findPreference("readerAnimations"));
        }

        // Both fields must be set before refreshVisibility, which reads them.
        gesturesPreference = findPreference("readerGestures");
        keysPreference = findPreference("readerKeys");
        refreshVisibility();

        ReaderDefaults readerDefaults = NoteCodec.defaults;

        // The double-page entry stays only when isTabletOrPhone() is true.
        if (!AndroidUtils.isTabletOrPhone()) {
            PreferenceCategory mPrefCompat = (PreferenceCategory) findPreference("preferencesReaderEpub2");
            removePreferenceSafely(mPrefCompat, findPreference("readerEpubDoublePage"));
        }

        Objects.requireNonNull(readerDefaults);
        PreferenceCategory pageBordersCategory = (PreferenceCategory) findPreference("preferencesReaderEpub2");
        removePreferenceSafely(pageBordersCategory, findPreference("readerEpubPageBorders"));

        {
            PreferenceCategory mPrefCompat = (PreferenceCategory) findPreference("preferencesReaderEpub2");
            removePreferenceSafely(mPrefCompat, findPreference("readerEpubPageBorders"));
        }

        // The table-of-contents page-number option is always removed.
        removePreference(findPreference("readerTOCHidePageNumber"));

        {
            PreferenceCategory mPrefCompat = (PreferenceCategory) findPreference("preferencesReaderEpub2");

            mPrefCompat.getPreferenceCount();
            // Both EPUB categories are removed from the root screen, together with any children
            // still in them.
            removePreferenceSafely(getPreferenceScreen(), findPreference("preferencesReaderEpub2"));
            removePreferenceSafely(getPreferenceScreen(), findPreference("preferencesReaderEpub3"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on every resume so that the two entries follow the current edition.
        refreshVisibility();
        toolbar.setTitle(R.string.prefs_reader);
    }

    @Override
    public String getPrefsTitle() {
        return "Reader";
    }

}
