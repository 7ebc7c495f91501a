/*
 * Preference screen for editing one reading theme's CSS settings, with a live web view preview.
 * The theme name comes from the cssName intent extra and prefixes the preference key. onCreate
 * registers the theme name, sets up the color, font and layout preferences, disables deletion for
 * built-in themes and renders the preview. Changes pass through CssChangeListener, which posts a
 * RefreshPreviewRunnable to the handler and then defers to any listener it wraps, so the preview
 * follows each edit. loadPreviewHtml rebuilds CSS from the theme preferences through
 * ThemeCssBuilder and loads it with sample text.
 */
package com.ixrovel.android.library.activities;

import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import app.eula.AppUtils;
import app.io.zip.StringUtils;
import app.io.zip.ThemeCssBuilder;
import app.pair.ColorPreferenceClickListener;
import app.pair.CssLongClickListener;
import app.pair.FontChangeListener;
import app.pair.ResetThemeRunnable;
import app.pair.RefreshPreviewRunnable;

import com.jenzz.materialpreference.CheckBoxPreference;
import com.jenzz.materialpreference.PreferenceCategory;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.util.CSS_OPTION;
import com.ixrovel.android.library.util.CssPreferenceManager;
import com.ixrovel.android.library.view.SafeStdWebView;
import com.ixrovel.android.utils.AbsPreferenceActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.utils.Font;
import com.ixrovel.widgets.ColorPreference;
import com.ixrovel.widgets.FontListPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EditCssActivity extends AbsPreferenceActivity {
    /**
     * Cached theme name, filled lazily by getCssName.
     */
    public String cssName;
    public CssPreferenceManager cssPreferenceManager;
    public Handler handler;
    public File cssFile;
    public View mainView;
    public SafeStdWebView webView;
    public FontListPreference fontListPreference;
    public List<CharSequence> fontNames;
    public List<CharSequence> fontValues;
    /**
     * Listener without a delegate, used for options that had no listener of their own.
     */
    public CssChangeListener changeListener;
    public CheckBoxPreference forceColorsPreference;

    @Override
    public String getPreferenceKey() {
        // Each theme keeps its settings under its own key; a theme named Sepia gives css.Sepia.
        return "css." + getCssName();
    }

    @Override
    public int getPreferencesXmlId() {
        return R.xml.preferences_css;
    }

    /**
     * Installs the shared default change listener, creating it on first use and reusing it for
     * later options. A preference named by option.value must exist in the XML.
     */
    public final void bindOptionChangeListener(CSS_OPTION option) {
        String name = option.value;
        Preference p = findPreference(name);
        if (preferenceChangeListener == null) {
            preferenceChangeListener = new DefaultChangeListener();
        }
        p.setOnPreferenceChangeListener(preferenceChangeListener);
    }

    public final String getCssName() {
        // Read from the extras only while still null, so later calls return the cached value. The
        // name stays null when there are no extras or no cssName.
        if (cssName == null && getIntent().getExtras() != null) cssName = getIntent().getExtras().getString("cssName");

        return cssName;
    }

    /**
     * Builds the theme CSS with the fonts directory as font path and wraps it with the localized
     * sample text in a minimal page. The base URL ends in a slash so that relative font references
     * resolve inside that directory. Load failures are logged rather than thrown. This needs
     * cssFile and webView, which onCreate sets first.
     */
    public final void loadPreviewHtml() {
        ThemeCssBuilder cssBuilder = new ThemeCssBuilder();
        cssPreferenceManager.applyThemePreferences(cssBuilder, cssName, false, true, true);
        String css = cssBuilder.buildCss("file://" + cssFile.getAbsolutePath(), "\n");
        String loremIpsum = BookariApplication.instance.getString(R.string.lorem_ipsum_text);
        String html = "<html>"
            + "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, shrink-to-fit=no\"></head><style media=\"screen\" type=\"text/css\">\n"
            + css
            + "\n"
            + "</style>"
            + "<body>"
            + "<p>"
            + loremIpsum
            + "</p>"
            + "</body></html>\n";
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        try {
            webView.loadDataWithBaseURL("file://" + cssFile.getAbsolutePath() + "/", html, "text/html", "UTF-8", null);
        } catch (Exception e) {
            Log.e("CssPreferenceManager", "" + e.getMessage(), e);
        }
    }

    /**
     * The boolean stored under defaultPreference decides whether custom colors apply. When it is
     * off, the summary shows the default label and the color control is disabled but keeps its
     * current color. Clicks go to ColorPreferenceClickListener with the same key.
     */
    public final void setupColorPreference(ColorPreference p, String defaultPreference, boolean defaultValue) {
        boolean custom = preferences().getBoolean(defaultPreference, defaultValue);
        p.setMainView(mainView);
        p.setSummary(getString(custom ? R.string.css_custom_colors : R.string.default_));
        p.setColorAndDisabled(p.color, !custom);
        p.setOnPreferenceClickListener(new ColorPreferenceClickListener(this, p, defaultPreference));
    }

    /**
     * Scans the installed fonts, sorts the family names alphabetically and pairs each with the
     * path of the font found for it, or DEFAULT when none is found. The font list preference then
     * gets a leading Default entry, so families [A, B] become Default, A, B.
     */
    public void loadFontList() {
        fontNames = new ArrayList<>();
        fontValues = new ArrayList<>();

        Font.scanFonts(true);

        Map<String, List<Font>> map = Font.fontsByFamily;
        List<String> themeFamilies = new ArrayList<>(map.keySet());
        Collections.sort(themeFamilies);

        // Get the font path of each font.
        List<String> fontPaths = new ArrayList<>();

        for (String font : themeFamilies) {
            Font found = Font.findFont(font);
            if (found == null) {
                fontPaths.add("DEFAULT");
            } else {
                fontPaths.add(found.path);
            }
        }

        // Share the font families with ThemeCssBuilder.
        ThemeCssBuilder.fontsByFamily = map;

        // Update the lists for the preference.
        fontNames.add("Default");
        fontValues.add("Default");
        for (int i = 0, c = themeFamilies.size(); i < c; ++i) {
            String family = themeFamilies.get(i);
            String path = fontPaths.get(i);
            fontNames.add(family);
            fontValues.add(path);
        }

        CharSequence[] fontNames = new CharSequence[this.fontNames.size()];
        CharSequence[] fontValues = new CharSequence[this.fontValues.size()];
        this.fontNames.toArray(fontNames);
        this.fontValues.toArray(fontValues);

        // Update the preference's entries.
        fontListPreference.setEntries(fontNames);
        fontListPreference.setEntryValues(fontNames);
    }

    @SuppressWarnings("deprecation")
    public final void chainChangeListener(CSS_OPTION option) {
        Preference p = findPreference(option.value);
        if (p != null) {
            Preference.OnPreferenceChangeListener existingListener = p.getOnPreferenceChangeListener();
            if (existingListener == null) {
                p.setOnPreferenceChangeListener(changeListener);
            } else {
                p.setOnPreferenceChangeListener(new CssChangeListener(existingListener));
            }
        }
    }

    public final void updateForceColorsEnabled() {
        // Force colors follows the custom background flag, falling back to the custom colors flag
        // when that flag was never stored, and to false after that.
        boolean enabled = preferences().getBoolean("cssCustomBackground", preferences().getBoolean("cssCustomColors", false));
        forceColorsPreference.setEnabled(enabled);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete) {
            // The delete button opens a yes/no dialog with ResetThemeRunnable as its action; other
            // clicks go to the superclass.
            AppUtils.Helpers.showYesNoDialogRes(this, R.string.delete_label, R.string.css_delete_confirm, new ResetThemeRunnable(this));
        } else {
            super.onClick(v);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle instanceState) {
        cssPreferenceManager = CssPreferenceManager.getInstance();
        super.onCreate(instanceState);
        setTitle(getCssName());

        // Adds this theme to the saved theme names; because they are a set, an existing name is
        // not duplicated.
        Set<String> themeNames = cssPreferenceManager.getThemes();
        themeNames.add(getCssName());
        cssPreferenceManager.saveThemes(themeNames);

        // Created on the UI thread, so the preview refreshes that CssChangeListener posts run
        // there.
        handler = new Handler();
        mainView = findViewById(R.id.main_content);

        changeListener = new CssChangeListener();

        webView = (SafeStdWebView) findViewById(R.id.webview_widget);
        // The preview is not interactive: it is disabled, zoom is off, the initial scale is fixed
        // at 100 and long clicks go to a shared listener.
        webView.setEnabled(false);
        webView.setOnLongClickListener(CssLongClickListener.instance);
        webView.setInitialScale(100);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setLoadWithOverviewMode(false);

        ColorPreference textColorPreference = (ColorPreference) findPreference(CSS_OPTION.TEXT_COLOR.value);
        ColorPreference backgroundColorPreference = (ColorPreference) findPreference(CSS_OPTION.BACKGROUND_COLOR.value);
        forceColorsPreference = (CheckBoxPreference) findPreference("cssForceColors");
        setupColorPreference(textColorPreference, "cssCustomColors", false);
        // The background's custom flag defaults to the stored custom-colors flag, the same
        // fallback that updateForceColorsEnabled uses.
        setupColorPreference(backgroundColorPreference, "cssCustomBackground", preferences().getBoolean("cssCustomColors", false));
        // For a forced-night theme both color controls are removed from their categories.
        if (CssPreferenceManager.THEME.isForcedNight(cssName)) {
            PreferenceCategory fontSettingsPrefs = (PreferenceCategory) findPreference("cssFontSettings");
            if (fontSettingsPrefs != null) {
                fontSettingsPrefs.removePreference(textColorPreference);
            }
            PreferenceCategory pageSettingsPrefs = (PreferenceCategory) findPreference("cssPage");
            if (pageSettingsPrefs != null) {
                pageSettingsPrefs.removePreference(backgroundColorPreference);
            }
        }

        fontListPreference = (FontListPreference) findPreference(CSS_OPTION.FONT.value);

        fontListPreference.editCssActivity = this;
        // cssFile holds the fonts directory, which the font list and the preview base URL both
        // use.
        cssFile = CssPreferenceManager.getFontsDir();
        fontListPreference.fontPath = cssFile.getAbsolutePath();

        Button deleteButton = (Button) findViewById(R.id.delete);

        String currentName = getCssName();

        // Built-in themes cannot be deleted.
        boolean systemTheme = false;
        // isSameValue compares the name to each built-in value, and the loop stops at the first
        // match.
        for (CssPreferenceManager.THEME theme : CssPreferenceManager.THEME.values()) {
            if (StringUtils.isSameValue(currentName, theme.value)) {
                systemTheme = true;
                break;
            }
        }

        if (systemTheme) deleteButton.setEnabled(false);

        // The font preference gets FontChangeListener and is called once with the stored value, so
        // its initial state matches the saved font. chainChangeListener later wraps this listener.
        findPreference(CSS_OPTION.FONT.value).setOnPreferenceChangeListener(FontChangeListener.INSTANCE);
        fontListPreference.getOnPreferenceChangeListener().onPreferenceChange(fontListPreference, preferences()
            .getString(fontListPreference.getKey(), null));

        // Binding must come before chaining, so TEXT_ALIGN and LINE_HEIGHT end up with the default
        // listener wrapped by a preview-refreshing one.
        bindOptionChangeListener(CSS_OPTION.LINE_HEIGHT);
        bindOptionChangeListener(CSS_OPTION.TEXT_ALIGN);
        bindOptionChangeListener(CSS_OPTION.MARGIN_HORIZONTAL);
        bindOptionChangeListener(CSS_OPTION.MARGIN_VERTICAL);

        chainChangeListener(CSS_OPTION.FONT);
        chainChangeListener(CSS_OPTION.TEXT_ALIGN);
        chainChangeListener(CSS_OPTION.LINE_HEIGHT);
        chainChangeListener(CSS_OPTION.BACKGROUND_COLOR);
        chainChangeListener(CSS_OPTION.TEXT_COLOR);
        chainChangeListener(CSS_OPTION.FORCE_ITALIC);
        chainChangeListener(CSS_OPTION.FORCE_BOLD);
        updateForceColorsEnabled();

        // Rendered last, once cssFile and webView are set.
        loadPreviewHtml();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are passed to the web view only while it exists.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(R.layout.css_main);
    }

    /**
     * Posts a preview refresh for every change, even one the delegate rejects. The change is
     * accepted when there is no delegate; otherwise the delegate's answer is returned.
     */
    public class CssChangeListener implements Preference.OnPreferenceChangeListener {

        public final Preference.OnPreferenceChangeListener delegate;

        public CssChangeListener() {
            delegate = null;
        }

        public CssChangeListener(Preference.OnPreferenceChangeListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Posting defers the refresh until this callback has returned, so it reads the
            // preferences after a true result has let the new value be stored.
            handler.post(new RefreshPreviewRunnable(EditCssActivity.this));
            return delegate == null || delegate.onPreferenceChange(preference, newValue);
        }
    }
}
