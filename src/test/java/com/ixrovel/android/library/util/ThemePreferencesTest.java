package com.ixrovel.android.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import app.io.zip.ThemeCssBuilder;

import com.ixrovel.utils.ThemeBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a theme's stored options become the style the reader and the preview use. */
@RunWith(RobolectricTestRunner.class)
public class ThemePreferencesTest {

    private final CssPreferenceManager themes = CssPreferenceManager.getInstance();

    private ThemeBuilder build(String theme, boolean preview) {
        return themes.applyThemePreferences(new ThemeCssBuilder(), theme, false, true, preview);
    }

    @Test
    public void storedOptionsGiveTheThemesStyle() {
        // The built-in themes exist from the start; Sepia has its own colours, Default none.
        assertTrue(themes.getThemes().contains("Sepia"));
        assertEquals(Integer.valueOf(3151116), build("Sepia", false).color);
        assertNull(build("Default", false).color);
        assertNull(build("Default", false).fontFamily);

        SharedPreferences sepia = themes.getThemePreferences("Sepia");
        sepia.edit().putString("cssFont", "Lora").putString("cssTextAlign", "Center").putString("cssLineHeight", "1.5")
                .putString("cssMarginHorizontal", "35").commit();
        ThemeBuilder style = build("Sepia", false);
        assertEquals("Lora", style.fontFamily);
        assertEquals(ThemeBuilder.CssAlign.Center, style.align);
        assertEquals(1.5f, style.lineHeight, 0f);
        assertEquals(35, style.marginHorizontal);

        // A font file name gives its family; an unknown alignment is dropped and reset; an
        // unreadable line height falls back to single spacing.
        sepia.edit().putString("cssFont", "Lora.ttf").putString("cssTextAlign", "Sideways").putString("cssLineHeight", "wide").commit();
        style = build("Sepia", false);
        assertEquals("Lora", style.fontFamily);
        assertNull(style.align);
        assertEquals("Default", sepia.getString("cssTextAlign", null));
        assertEquals(1.0f, style.lineHeight, 0f);

        // Previewing the forced night theme shows white on black whatever is stored.
        ThemeBuilder night = build("Night (forced)", true);
        assertEquals(Integer.valueOf(-1), night.color);
        assertEquals(Integer.valueOf(-16777216), night.backgroundColor);
        assertNull(build("Night (forced)", false).color);
    }
}
