/*
 * Finds .otf and .ttf files under the fonts directory, derives each one's family, style and weight
 * from its file name alone, and groups them by family in a shared static map. scanFonts fills the
 * map, and getFonts and findFont call it first, so the first lookup triggers the scan. analyzeFont
 * does the name parsing with removeClue. writeCss turns a Font into an @font-face rule whose
 * source path swaps the fonts directory prefix for one the caller gives.
 */
package com.ixrovel.utils;

import android.util.LruCache;

import app.io.zip.StringUtils;

import com.ixrovel.android.library.util.CssPreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

/**
 * Represents a font
 */
public class Font {
    // #######################################
    // ############ ATTRIBUTES ###############
    // #######################################

    public String family;

    /**
     * Absolute file path; writeCss replaces its fonts-directory prefix.
     */
    public String path;

    public FontStyle style;

    public FontWeight weight;

    public static LruCache<String, String> fontCache = new LruCache<>(50);

    /**
     * Keyed by the display family built by analyzeFont, e.g. "Open Sans". An empty map counts as
     * not yet scanned, so an empty fonts directory is listed again on each lookup.
     */
    public static final Map<String, List<Font>> fontsByFamily = new HashMap<>();

    /**
     * Given without dots; scanFonts adds them for the suffix filter.
     */
    public static String[] EXTENSIONS = {"otf", "ttf"};

    /**
     * The order matters: analyzeFont takes the first weight with a matching clue. FAT comes before
     * HEAVY so "UltraBlack" is not read as "Black", and HEAVY before BOLD so "ExtraBold" becomes
     * HEAVY.
     */
    public static FontWeight[] FONT_WEIGHTS = {
            FontWeight.THIN, FontWeight.EXTRA_LIGHT, FontWeight.LIGHT, FontWeight.REGULAR,
            FontWeight.MEDIUM, FontWeight.SEMI_BOLD, FontWeight.FAT, FontWeight.HEAVY,
            FontWeight.BOLD
    };

    // #######################################
    // ###### ENUMERATIONS DEFINITION ########
    // #######################################
    public enum FontStyle {
        NORMAL("normal"),
        ITALIC("italic"),
        OBLIQUE("oblique");

        /**
         * Written as the font-style value in writeCss.
         */
        public String cssStyle;

        FontStyle(String cssStyle) {
            this.cssStyle = cssStyle;
        }
    }

    /**
     * value is the numeric CSS font-weight; namingClues are substrings matched case-insensitively
     * in file names.
     */
    public enum FontWeight {
        THIN(100, "Thin", "UltraLight"),
        EXTRA_LIGHT(200, "ExtraLight"),
        LIGHT(300, "Light"),
        REGULAR(400, "Regular", "Normal", "Book"),
        MEDIUM(500, "Medium"),
        SEMI_BOLD(600, "SemiBold", "DemiBold"),
        BOLD(700, "Bold"),
        HEAVY(800, "Heavy", "Black", "ExtraBold"),
        FAT(900, "UltraBlack", "ExtraBlack", "Fat", "Poster");
        public int value;

        private String[] namingClues;

        FontWeight(int value, String... namingClues) {
            this.value = value;
            this.namingClues = namingClues;
        }

        public int getValue() {
            return value;
        }
    }

    // #######################################
    // ############ CONSTRUCTORS #############
    // #######################################
    public Font(String path, FontWeight weight) {
        this.path = path;
        this.weight = weight;
    }

    // #######################################
    // ############# ACCESSORS ###############
    // #######################################
    public static List<Font> getFonts(String family) {
        scanFonts(false);
        return fontsByFamily.get(family);
    }

    /**
     * Returns null for "Default" or an unknown family. Otherwise prefers NORMAL-style fonts, falls
     * back to all of the family's fonts when none are NORMAL, then returns the first REGULAR one
     * or null. E.g. a family with only an italic regular file yields that italic font.
     */
    public static Font findFont(String family) {
        if (StringUtils.isEqual(family, "Default")) {
            return null;
        }
        List<Font> fonts = getFonts(family);
        if (fonts == null) {
            return null;
        }
        FontStyle fontStyle = FontStyle.NORMAL;
        // A no-op once the map is filled; only forceScan or an empty map rescans.
        scanFonts(false);
        List<Font> stylisedFonts = new ArrayList<>();
        for (Font f : fonts) {
            if (f.style == fontStyle) {
                stylisedFonts.add(f);
            }
        }
        List<Font> weightedFonts;
        FontWeight fontWeight = FontWeight.REGULAR;
        if (!stylisedFonts.isEmpty()) {
            weightedFonts = stylisedFonts;
        } else {
            weightedFonts = fonts;
        }
        scanFonts(false);
        List<Font> regularFonts = new ArrayList<>();
        for (Font f : weightedFonts) {
            if (f.weight == fontWeight) {
                regularFonts.add(f);
            }
        }
        return regularFonts.isEmpty() ? null : regularFonts.get(0);
    }

    /**
     * Clears the map before refilling it, so a forced scan drops fonts whose files have gone.
     * Fonts of one family join a single list in listing order.
     */
    public static void scanFonts(boolean forceScan) {
        if (fontsByFamily.isEmpty() || forceScan) {
            File fontsDir = CssPreferenceManager.getFontsDir();
            // The suffix filter expects dotted extensions
            String[] suffixes = new String[EXTENSIONS.length];
            for (int i = 0; i < EXTENSIONS.length; i++) {
                suffixes[i] = "." + EXTENSIONS[i];
            }
            // TrueFileFilter as the directory filter makes the listing recurse into
            // subdirectories.
            List<File> analysableFonts = new ArrayList<>(FileUtils.listFiles(fontsDir, new SuffixFileFilter(suffixes), TrueFileFilter.INSTANCE));
            fontsByFamily.clear();
            for (File f : analysableFonts) {
                String path = f.getAbsolutePath();
                Font font = analyzeFont(path);
                if (font != null && font.family != null) {
                    List<Font> styledFonts = fontsByFamily.get(font.family);
                    if (styledFonts == null) {
                        styledFonts = new ArrayList<>();
                        fontsByFamily.put(font.family, styledFonts);
                    }
                    styledFonts.add(font);
                }
            }
        }
    }

    /**
     * Returns null for paths without a .ttf or .otf ending. Trace for
     * "/f/Open-Sans-Bold-Italic.ttf": hyphens and spaces are removed, giving "OpenSansBoldItalic".
     * "Italic" is removed, giving style ITALIC and "OpenSansBold". "Bold" is found at BOLD,
     * leaving "OpenSans", and the spacing pass turns that into "Open Sans".
     */
    private static Font analyzeFont(String filePath) {
        Font result = null;
        if (filePath != null && (filePath.endsWith(".ttf") || filePath.endsWith(".otf"))) {
            result = new Font(filePath, FontWeight.REGULAR);
            String fileName = filePath.replaceAll("[- ]", "");

            // Extract family name and file name
            int index = fileName.lastIndexOf("/");
            if (index > -1) {
                fileName = fileName.substring(index + 1);
            }

            // Safe to cut at the last dot, since the path was checked to end in an extension.
            String familyName = fileName.substring(0, fileName.lastIndexOf('.'));

            // Extract font style from filename
            String fontFamily = removeClue(familyName, "italic");
            if (fontFamily != null) {
                result.style = FontStyle.ITALIC;
                result.family = fontFamily;
            } else {
                fontFamily = removeClue(familyName, "oblique");
                if (fontFamily != null) {
                    result.style = FontStyle.OBLIQUE;
                    result.family = fontFamily;
                } else {
                    result.style = FontStyle.NORMAL;
                    result.family = familyName;
                }
            }
            // Extract font weight from filename
            String fontWeight = result.family;
            boolean weightIsIdentified = false;
            // Stops at the first weight with any matching clue; a weight where no clue matched
            // leaves fontFamily null.
            for (int i = 0; !weightIsIdentified && i < FONT_WEIGHTS.length; i++) {
                FontWeight weight = FONT_WEIGHTS[i];
                for (String weightClue : weight.namingClues) {
                    fontFamily = removeClue(fontWeight, weightClue);
                    if (fontFamily != null)
                    // this weight clue has been found
                    {
                        break;
                    }
                }
                if (fontFamily != null) {
                    result.weight = weight;
                    weightIsIdentified = true;
                }
            }

            // With no clue found, the family keeps its full name and the weight stays REGULAR.
            if (!weightIsIdentified) {
                result.weight = FontWeight.REGULAR;
            } else {
                fontWeight = fontFamily;
            }

            // Add a space between camel cased words
            StringBuilder camelCased = new StringBuilder(fontWeight.length());
            boolean lastIsUpper = false;
            for (int i = 0; i < fontWeight.length(); ++i) {
                char c = fontWeight.charAt(i);
                if (Character.isUpperCase(c)) {
                    if (lastIsUpper) {
                        camelCased.append(" ");
                    }
                    lastIsUpper = false;
                } else
                    lastIsUpper = true;

                // set first letter uppercase
                if (i == 0) {
                    c = Character.toUpperCase(c);
                }

                camelCased.append(c);
            }

            fontFamily = camelCased.toString();
            result.family = fontFamily;
        }
        return result;
    }

    /**
     * Returns the name with the first case-insensitive occurrence of the clue removed, or null
     * when the clue is absent, e.g. ("OpenSansBold", "bold") gives "OpenSans". The clue is used as
     * a regular expression; the clues shown are plain letters.
     */
    public static String removeClue(String fontFamily, String styleClue) {
        String result = null;
        // First test if the file name contains style clue
        if (fontFamily.toLowerCase().indexOf(styleClue.toLowerCase()) > -1)
        // Then remove this style clue from the file name without case sensitivity
        {
            result = fontFamily.replaceFirst("(?i)" + styleClue, "");
        }
        return result;
    }

    /**
     * Appends the rule to the given builder and returns the builder's whole content, not just this
     * rule. E.g. with fonts directory "/d/fonts", path "/d/fonts/A.ttf" and resourcePath "fonts",
     * the source becomes "fonts/A.ttf".
     */
    public String writeCss(StringBuilder cssString, String resourcePath) {
        StringBuilder css = cssString;
        css.append("@font-face { font-family: \"");
        css.append(this.family);
        css.append("\";\n");
        css.append("font-style: ");

        css.append(style.cssStyle);
        css.append(";\n");
        css.append("font-weight: ");
        css.append(weight.value);
        css.append(";\n");

        String rawPath = CssPreferenceManager.getFontsDir().getAbsolutePath();
        String srcPath = this.path.replace(rawPath, resourcePath);
        css.append("src: url(\"");
        css.append(srcPath);
        css.append("\")}\n");
        return css.toString();
    }

    @Override
    public String toString() {
        // With an empty resource path, the source keeps only the part after the fonts directory,
        // e.g. "/A.ttf".
        return writeCss(new StringBuilder(), "");
    }
}
