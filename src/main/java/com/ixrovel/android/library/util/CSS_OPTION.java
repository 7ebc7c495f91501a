package com.ixrovel.android.library.util;

/**
 * The per-theme CSS settings; value is the preference key each is stored under.
 */
public enum CSS_OPTION {
    FONT("cssFont"),
    TEXT_ALIGN("cssTextAlign"),
    LINE_HEIGHT("cssLineHeight"),
    TEXT_COLOR("cssTextColor"),
    BACKGROUND_COLOR("cssBackgroundColor"),
    HYPHENATE("cssHyphenate"),
    FORCE_BOLD("cssForceBold"),
    FORCE_ITALIC("cssForceItalic"),
    MARGIN_HORIZONTAL("cssMarginHorizontal"),
    MARGIN_VERTICAL("cssMarginVertical");

    public final String value;

    CSS_OPTION(String value) {
        this.value = value;
    }
}
