/*
 * Builds a CSS stylesheet from the theme settings inherited from ThemeBuilder, marking each
 * property !important. buildCss first writes @font-face rules for every font in the chosen family.
 * These go through Font.writeCss, or, when justified is set, embed the font file inline as base64,
 * with the encoded text kept in Font.fontCache. It then writes rules for body hyphenation, for
 * text containers and headings, for span when backgroundColor is set, and for the background when
 * color is set. A last rule turns off floating for one nested element path. transformText and
 * toString both delegate to buildCss with newline endings.
 */
package app.io.zip;

import android.util.Log;

import app.util.text.StringHelpers;

import com.ixrovel.utils.Font;
import com.ixrovel.utils.ThemeBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ThemeCssBuilder extends ThemeBuilder {

    public static Map<String, List<Font>> fontsByFamily;

    /**
     * Writes one tab-indented line; for example, key line-height with value 1.5 gives a tab, then
     * line-height: 1.5 !important; and then eol. A null value writes nothing, so callers can pass
     * optional settings straight through.
     */
    public final void appendProperty(StringBuilder cssBuilder, String key, String value, String eol) {
        if (value != null) {
            StringHelpers.appendFourStringsVoid(cssBuilder, "\t", key, ": ", value);
            cssBuilder.append(" !important;");
            cssBuilder.append(eol);
        }
    }

    @Override
    public String transformText(String text) {
        // The text is handed to Font.writeCss for each font when fonts are not embedded.
        return buildCss(text, "\n");
    }

    public String buildCss(String text, String eol) {
        StringBuilder cssBuilder = new StringBuilder();
        if (fontFamily != null) {
            List<Font> fontList = Font.getFonts(fontFamily);
            if (fontList != null) {
                for (Font font : fontList) {
                    // The justified flag chooses between writing the font through Font.writeCss
                    // and embedding its file data.
                    if (!justified) {
                        font.writeCss(cssBuilder, text);
                    } else {
                        // embed the font file as base64 data
                        Objects.requireNonNull(font);
                        cssBuilder.append("@font-face { font-family: \"");
                        StringHelpers.appendThreeStringsVoid(cssBuilder, font.family, "\";\n", "font-style: ");
                        cssBuilder.append(font.style.cssStyle);
                        cssBuilder.append(";\n");
                        cssBuilder.append("font-weight: ");
                        cssBuilder.append(font.weight.value);
                        cssBuilder.append(";\n");
                        cssBuilder.append("src: url(data:font/ttf;base64,");
                        // The cache is keyed by font path, so a file is read and encoded only when
                        // its path is not already cached. A failed read is not stored and is tried
                        // again on the next build.
                        String data = Font.fontCache.get(font.path);
                        if (data == null) {
                            File file = new File(font.path);
                            try (FileInputStream ttf = new FileInputStream(file)) {
                                byte[] fontBytes = new byte[((int) file.length())];
                                ttf.read(fontBytes);
                                data = new String(org.apache.commons.codec.binary.Base64.encodeBase64(fontBytes));
                                data.length();
                            } catch (IOException e) {
                                Log.e("Font", "Error loading font data", e);
                                data = null;
                            }
                            if (data != null) {
                                Font.fontCache.put(font.path, data);
                            }
                        }
                        cssBuilder.append(data);
                        cssBuilder.append(")}\n");
                        cssBuilder.toString();
                    }
                }
            }
        }
        // Opens the body rule for hyphenation and text layout; its closing brace is written at the
        // start of the next rule.
        StringHelpers.appendThreeStringsVoid(cssBuilder, "body", " {", eol);

        appendProperty(cssBuilder, "adobe-hyphenate", hyphenate ? "auto" : "none", eol);
        appendProperty(cssBuilder, "adobe-text-layout", "optimizeQuality", eol);

        String cssSelector = "body, div, p, em, b, i, h1, h2, h3, h4, h5, h6, .chapterHeader, .chapterHeader .translation, .chapterHeader .count";

        // Closes the body rule, then opens the rule for text containers, emphasis and headings.
        // That selector is reused for the background rule when forceColors is set.
        StringHelpers.appendFourStringsVoid(cssBuilder, "}", eol, cssSelector, " {");
        cssBuilder.append(eol);
        appendProperty(cssBuilder, "line-height", lineHeightCss, eol);

        // The family name is wrapped in double quotes and is written only when a family is set.
        String fontFamily = StringHelpers.appendTwoStrings(new StringBuilder().append("\""), this.fontFamily, "\"");
        if (this.fontFamily != null) {
            appendProperty(cssBuilder, "font-family", fontFamily, eol);
        }

        // The text color is the hex form of backgroundColor; span reuses it below.
        String textColor = ThemeBuilder.toHex(backgroundColor);
        appendProperty(cssBuilder, "color", textColor, eol);

        if (bold) {
            appendProperty(cssBuilder, "font-weight", "bold", eol);
        }
        if (italic) {
            appendProperty(cssBuilder, "font-style", "italic", eol);
        }

        // A missing alignment gives null, so appendProperty writes no text-align line.
        String textAlign = align != null ? align.name().toLowerCase() : null;
        appendProperty(cssBuilder, "text-align", textAlign, eol);

        cssBuilder.append('}');
        cssBuilder.append(eol);

        // Span gets the text color, weight and style only when backgroundColor is set.
        if (backgroundColor != null) {
            // Css for span
            StringHelpers.appendThreeStringsVoid(cssBuilder, "span", " {", eol);
            appendProperty(cssBuilder, "color", ThemeBuilder.toHex(backgroundColor), eol);
            if (bold) {
                appendProperty(cssBuilder, "font-weight", "bold", eol);
            }
            if (italic) {
                appendProperty(cssBuilder, "font-style", "italic", eol);
            }
            cssBuilder.append('}');
            cssBuilder.append(eol);
        }
        if (color != null) {
            // Without forceColors the background goes only on body, headings and chapter
            // headers. With it, div, p, em, b and i get it too.
            StringHelpers.appendThreeStringsVoid(cssBuilder, !forceColors ? "body, h1, h2, h3, h4, h5, h6, .chapterHeader, .chapterHeader .translation, .chapterHeader .count" : cssSelector, " {", eol);
            appendProperty(cssBuilder, "background-color", ThemeBuilder.toHex(color), eol);
            cssBuilder.append('}');
            cssBuilder.append(eol);
        }
        // The closing rule sets float to none on div.east_right inside the bodyTxt, section and
        // pGroup nesting. The returned string ends with its brace and eol.
        StringHelpers.appendThreeStringsVoid(cssBuilder, "div.bodyTxt div.section div.pGroup div.east_right", " {", eol);
        appendProperty(cssBuilder, "float", "none", eol);
        return StringHelpers.appendTwoStrings(cssBuilder, "}", eol);
    }

    /**
     * Builds with empty font text and newline endings.
     */
    public String toString() {
        return buildCss("", "\n");
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }
}
