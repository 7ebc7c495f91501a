/*
 * Keeps reading themes as named sets of CSS options, each stored in its own SharedPreferences file
 * named "css." plus the theme name. The list of theme names is stored as one delimited string in
 * the application's main preferences. The constructor makes sure the four built-in themes exist
 * and saves the name list if any theme was added. applyThemePreferences copies one theme's options
 * onto a ThemeBuilder, using defaults or fallbacks for missing or invalid values. The current
 * theme name is kept under separate keys for day and night mode, chosen by the nightMode flag.
 */
package com.ixrovel.android.library.util;

import android.content.SharedPreferences;
import android.util.Log;

import app.reader.request.AppEnvironment;
import app.reader.epub.ThemeablePresenter;
import app.io.FileTasks;
import app.io.zip.StringUtils;
import app.util.text.StringHelpers;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.utils.ThemeBuilder;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public final class CssPreferenceManager {
   private static final String THEMES_DELIMITER = "::";
   /**
    * The constructor assigns this, so each construction replaces the shared instance.
    */
   public static CssPreferenceManager instance;

   public enum THEME {
      DEFAULT("Default"),
      NIGHT("Night"),
      SEPIA("Sepia"),
      FORCED_NIGHT("Night (forced)");

      public final String value;

      THEME(String value) {
         this.value = value;
      }

      /**
       * Matches by StringUtils.contains against FORCED_NIGHT's label rather than by equality.
       */
      public static boolean isForcedNight(String cssName) {
         return StringUtils.contains(cssName, FORCED_NIGHT.value);
      }
   }

   public CssPreferenceManager() {
      instance = this;
      Set<String> themes = parseThemes(BookariApplication.instance.getPreferences().getString("cssThemes", ""));
      boolean themesChanged = false;
      // The non-short-circuit | makes all four createTheme calls run, so each missing built-in
      // theme is created even after an earlier call returned true.
      boolean created = createTheme(themes, THEME.DEFAULT.value, false, 0, 16777215) | createTheme(themes, THEME.SEPIA.value, true, 3151116, 14338493) | createTheme(themes, THEME.NIGHT.value, true, 15724527, 3355443);
      if (createTheme(themes, THEME.FORCED_NIGHT.value, false, 15724527, 3355443) | created) {
         themesChanged = true;
      }
      // The name list is written back only when at least one theme was added.
      if (themesChanged) {
         saveThemes(themes);
      }
   }

   public static File getFontsDir() {
      // Returns the fonts subdirectory of the storage directory whatever the isDirectory call
      // reports.
      File file = new File(AppEnvironment.getInstance().getStorageDirectory(), "fonts");
      FileTasks.isDirectory(file);
      return file;
   }

   public static CssPreferenceManager getInstance() {
      // Creates the manager on first use, which also seeds the built-in themes.
      return instance == null ? new CssPreferenceManager() : instance;
   }

   /**
    * Returns true and writes default options when the name is missing from allThemes or its
    * preference file lacks cssCustomColors. It also adds the name to allThemes, which the caller
    * must save. colors drives both custom-colour flags, forced colours start off, and both margins
    * start at "20".
    */
   public final boolean createTheme(Set<String> allThemes, String name, boolean colors, int textColor, int backColor) {
      boolean created = true;
      SharedPreferences themePreferences = getThemePreferences(name);
      // Both checks are needed, so a listed theme whose own preference file lost its keys is
      // rebuilt with defaults.
      if (allThemes.contains(name) && themePreferences.contains("cssCustomColors")) {
         created = false;
      } else {
         Log.i("CssPreferenceManager", "Create theme " + name);
         allThemes.add(name);
         SharedPreferences.Editor edit = themePreferences.edit();
         edit.putBoolean("cssCustomColors", colors);
         edit.putBoolean("cssCustomBackground", colors);
         edit.putBoolean("cssForceColors", false);
         edit.putInt(CSS_OPTION.TEXT_COLOR.value, textColor);
         edit.putInt(CSS_OPTION.BACKGROUND_COLOR.value, backColor);
         // Margins are stored as strings and parsed back with Integer.parseInt in
         // applyThemePreferences.
         edit.putString(CSS_OPTION.MARGIN_HORIZONTAL.value, new StringBuilder().append(20).toString());
         edit.putString(CSS_OPTION.MARGIN_VERTICAL.value, new StringBuilder().append(20).toString());
         edit.apply();
      }
      return created;
   }

   public final ThemeBuilder applyThemePreferences(ThemeBuilder themeBuilder, String cssName, boolean nightMode, boolean inlineFonts, boolean previewMode) {
      SharedPreferences themePreferences = getThemePreferences(cssName);
      String font = themePreferences.getString(CSS_OPTION.FONT.value, "Default");
      // A non-default font name is cut before the first character with code 46 when that character
      // is not at index 0; for example, if it sits at index 5, the family is the first 5
      // characters.
      if (!font.equals("Default")) {
         int indexOf = font.indexOf(46);
         themeBuilder.fontFamily = indexOf > 0 ? font.substring(0, indexOf) : font;
         themeBuilder.inlineFonts = inlineFonts;
      }
      String textAlign = themePreferences.getString(CSS_OPTION.TEXT_ALIGN.value, "Default");
      // An unknown alignment name is logged and reset to Default in the theme file, so the next
      // build does not hit it again; the builder keeps its own alignment.
      if (!textAlign.equals("Default")) {
         try {
            themeBuilder.align = ThemeBuilder.CssAlign.valueOf(textAlign);
         } catch (IllegalArgumentException e) {
            Log.e("CssPreferenceManager", StringHelpers.newBuilder("").append(e.getMessage()).toString(), e);
            themePreferences.edit().putString(CSS_OPTION.TEXT_ALIGN.value, "Default").apply();
         }
      }
      String lineHeight = themePreferences.getString(CSS_OPTION.LINE_HEIGHT.value, "Default");
      // An unparsable line height falls back to 1.0 for this build only and is not written back.
      if (!lineHeight.equals("Default")) {
         try {
            themeBuilder.setLineHeight(Float.parseFloat(lineHeight));
         } catch (NumberFormatException e) {
            Log.e("CssPreferenceManager", StringHelpers.newBuilder("").append(e.getMessage()).toString(), e);
            themeBuilder.setLineHeight(1.0f);
         }
      }
      boolean customColors = themePreferences.getBoolean("cssCustomColors", false);
      // cssCustomBackground defaults to cssCustomColors when unset, so a theme with only the
      // colour flag applies both.
      if (themePreferences.getBoolean("cssCustomBackground", customColors)) {
         themeBuilder.backgroundColor = themePreferences.getInt(CSS_OPTION.BACKGROUND_COLOR.value, 16777215);
      }
      themeBuilder.forceColors = themePreferences.getBoolean("cssForceColors", false);
      // Text colour is always read but applied only when custom colours are on.
      int textColor = themePreferences.getInt(CSS_OPTION.TEXT_COLOR.value, 0);
      if (customColors) {
         themeBuilder.color = textColor;
      }
      // Night mode sets colour inversion regardless of which theme is chosen.
      themeBuilder.invertColor = nightMode;
      boolean isForcedNight = THEME.isForcedNight(cssName);
      themeBuilder.forcedNight = isForcedNight;
      // In preview mode a forced-night theme gets fixed background and text colours in place of
      // its stored ones.
      if (previewMode && isForcedNight) {
         themeBuilder.backgroundColor = -16777216;
         themeBuilder.color = -1;
      }
      themeBuilder.hyphenate = themePreferences.getBoolean(CSS_OPTION.HYPHENATE.value, true);
      themeBuilder.bold = themePreferences.getBoolean(CSS_OPTION.FORCE_BOLD.value, false);
      themeBuilder.italic = themePreferences.getBoolean(CSS_OPTION.FORCE_ITALIC.value, false);
      // Missing margins fall back to 20, and a stored margin must be an integer string for
      // parseInt.
      themeBuilder.marginHorizontal = Integer.parseInt(themePreferences.getString(CSS_OPTION.MARGIN_HORIZONTAL.value, new StringBuilder().append(20).toString()));
      themeBuilder.marginVertical = Integer.parseInt(themePreferences.getString(CSS_OPTION.MARGIN_VERTICAL.value, new StringBuilder().append(20).toString()));
      return themeBuilder;
   }

   /**
    * Order follows the set's iteration order, so {A, B} gives "A::B" or "B::A". An empty set gives
    * "", which parseThemes reads back as an empty set.
    */
   public final String joinThemes(Set<String> set) {
      if (set.isEmpty()) {
         return "";
      }
      int size = set.size();
      String[] names = new String[size];
      set.toArray(names);
      StringBuilder sb = new StringBuilder();
      sb.append(names[0]);
      for (int i = 1; i < size; i++) {
         sb.append(THEMES_DELIMITER).append(names[i]);
      }
      return sb.toString();
   }

   /**
    * Drops empty parts and maps '/' to '-' in each name, matching getCurrentCssName; for example
    * "Default::::a/b" splits into "Default", "" and "a/b" and yields {Default, a-b}.
    */
   public final Set<String> parseThemes(String serialized) {
      if (serialized.length() == 0) {
         return new HashSet();
      }
      String[] parts = serialized.split(THEMES_DELIMITER);
      HashSet hashSet = new HashSet();
      for (String part : parts) {
         if (part.length() > 0) {
            hashSet.add(part.replace('/', '-'));
         }
      }
      return hashSet;
   }

   public ThemeBuilder buildTheme(ThemeablePresenter presenter) {
      // Starts from the presenter's default theme and uses the current theme name and night flag,
      // with inline fonts and preview mode off.
      return applyThemePreferences(presenter.createDefaultTheme(), getCurrentCssName(), isNightMode(), false, false);
   }

   public String getCurrentCssName() {
      SharedPreferences preferences = BookariApplication.instance.getPreferences();
      // Night mode reads nightModeCssName (default Night), otherwise cssName (default Default),
      // with '/' turned into '-' as in parseThemes.
      return StringUtils.replaceAll(isNightMode() ? preferences.getString("nightModeCssName", THEME.NIGHT.value) : preferences.getString("cssName", THEME.DEFAULT.value), "/", "-");
   }

   public Set<String> getThemes() {
      return parseThemes(BookariApplication.instance.getPreferences().getString("cssThemes", ""));
   }

   public final SharedPreferences getThemePreferences(String cssName) {
      // Mode 0 is Context.MODE_PRIVATE.
      return BookariApplication.instance.getSharedPreferences(StringHelpers.concatStrings("css.", cssName), 0);
   }

   public boolean isNightMode() {
      return BookariApplication.instance.getPreferences().getBoolean("nightMode", false);
   }

   public void saveThemes(Set<String> themes) {
      Log.i("CssPreferenceManager", StringHelpers.newBuilder("Set themes to ").append(joinThemes(themes)).toString());
      BookariApplication.instance.getPreferences().edit().putString("cssThemes", joinThemes(themes)).apply();
   }

   /**
    * Writes the day or night key according to the current mode, mirroring getCurrentCssName; no
    * '/' rewriting happens on save.
    */
   public void setCurrentCssName(String cssName) {
      SharedPreferences preferences = BookariApplication.instance.getPreferences();
      if (isNightMode()) {
         StringHelpers.putStringPref(preferences, "nightModeCssName", cssName);
      } else {
         StringHelpers.putStringPref(preferences, "cssName", cssName);
      }
   }
}
