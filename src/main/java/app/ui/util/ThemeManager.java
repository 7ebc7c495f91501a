package app.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseIntArray;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * Chooses the activity themes: light or dark (night mode) and the e-paper mode that turns off
 * animations and shadows. Settings come from the app's "default" preferences.
 */
public class ThemeManager {

    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;

    public static ThemeManager instance;

    /** Theme resource applied to each activity, keyed by the activity's identity hash. */
    public static final SparseIntArray appliedStyles = new SparseIntArray();

    /** A theme per light/dark mode. */
    public interface ThemeStyle {
        int getThemeRes(int theme);
    }

    public static class ThemePicker implements ThemeStyle {
        public final int lightTheme;
        public final int darkTheme;

        public ThemePicker(int lightTheme, int darkTheme) {
            this.lightTheme = lightTheme;
            this.darkTheme = darkTheme;
        }

        @Override
        public int getThemeRes(int theme) {
            return theme == THEME_DARK ? darkTheme : lightTheme;
        }
    }

    public static class DialogThemePicker extends ThemePicker {
        /** Activities shown over the previous one (TransparentMnoActivity). */
        public static final ThemePicker transparentThemePicker = new ThemePicker(R.style.Theme_Mno_Transparent_Light, R.style.Theme_Mno_Transparent_Dark);

        public DialogThemePicker() {
            super(R.style.Theme_Mno_Dialog_Light, R.style.Theme_Mno_Dialog_Dark);
        }
    }

    public static final class Pickers {
        public static final ThemePicker defaultPicker = new ThemePicker(R.style.Theme_Mno_Light, R.style.Theme_Mno_Dark);

        private Pickers() {
        }
    }

    public final Context context;
    public final ThemePicker defaultThemePicker = Pickers.defaultPicker;
    public final ThemePicker dialogThemePicker = new DialogThemePicker();
    public final ThemePicker splashThemePicker = new ThemePicker(R.style.Theme_Mno_Splash, R.style.Theme_Mno_Splash);
    public final ThemePicker splashSingleBookThemePicker = new ThemePicker(R.style.Theme_Mno_Splash, R.style.Theme_Mno_Splash);
    public final ThemePicker actionBarThemePicker = new ThemePicker(R.style.Theme_Mno_ActionBar_Light, R.style.Theme_Mno_ActionBar_Dark);
    /** The reader activities: the app's light or dark theme. */
    public final ThemePicker bookReaderThemePicker = new ThemePicker(R.style.Theme_Mno_Light, R.style.Theme_Mno_Dark);

    public ThemeManager(Context context) {
        this.context = context;
    }

    static SharedPreferences preferences() {
        return BookariApplication.instance.getPreferences();
    }

    static boolean flag(String key) {
        if (BookariApplication.instance == null) return false;
        SharedPreferences preferences = preferences();
        return preferences != null && preferences.getBoolean(key, false);
    }

    /** E-paper mode: no animations, no shadows, no fast scroller. */
    public static boolean isEinkMode() {
        return flag("epaperMode");
    }

    /** Night mode (dark CSS and dark theme). */
    public static boolean isCssEnabled() {
        return flag("nightMode");
    }

    public static boolean isDarkTheme() {
        return isCssEnabled();
    }

    public static boolean isAnimationDisabled() {
        return isEinkMode();
    }

    public static boolean isFastScrollDisabled() {
        return isEinkMode();
    }

    public static int currentTheme() {
        return isDarkTheme() ? THEME_DARK : THEME_LIGHT;
    }

    /** Sets the picker's theme for the current mode on the activity and records it. */
    public static void applyTheme(Activity activity, ThemeStyle picker) {
        int theme = picker.getThemeRes(currentTheme());
        activity.setTheme(theme);
        appliedStyles.put(System.identityHashCode(activity), theme);
    }
}
