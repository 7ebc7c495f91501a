/*
 * Holds theme settings as public mutable fields and leaves text transformation to subclasses.
 * Colours are boxed, so null means unset.
 */
package com.ixrovel.utils;

public abstract class ThemeBuilder {
    public Integer color;

    public Integer backgroundColor;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public boolean invertColor;
    public float lineHeight;
    public String lineHeightCss;
    public CssAlign align;
    public boolean justified;
    public boolean visible;
    public boolean hyphenate;
    public int paddingLeft;
    public int paddingRight;
    public String fontFamily;
    /** Whether the font files are written into the CSS itself. */
    public boolean inlineFonts;
    /** Whether the theme colours override those of the book. */
    public boolean forceColors;
    /** Whether the theme is a night theme whatever the night setting. */
    public boolean forcedNight;
    public int marginHorizontal;
    public int marginVertical;

    /**
     * Drops the alpha byte and pads to six hex digits, e.g. 0xFF00A0FF gives "#00a0ff"; null stays
     * null.
     */
    public static String toHex(Integer value) {
        return value == null ? null : String.format("#%06x", 0xFFFFFF & value);
    }

    public Integer getColor() {
        return computeColor();
    }

    /**
     * An unset colour gives opaque white 0xFFFFFFFF, or opaque black 0xFF000000 when invertColor
     * is set; a set colour is returned as is.
     */
    public int computeColor() {
        int defaultColor = invertColor ? 0x0 : 0xFFFFFF;
        return color == null ? 0xFF000000 | defaultColor : color;
    }

    public abstract String transformText(String inText);

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    /**
     * Also stores a truncated percentage for CSS, e.g. 1.5 gives "150%", and returns this for
     * chaining.
     */
    public ThemeBuilder setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        this.lineHeightCss = (int) (lineHeight * 100) + "%";
        return this;
    }

    public enum CssAlign {
        Left,
        Center,
        Right,
        Justify
    }
}
