/*
 * Builds the stylesheet applied to Readium-rendered EPUB pages from the theme settings inherited
 * from ThemeBuilder. transformText ignores its input and calls buildCss with the reader's viewer
 * settings. For fixed-layout or theme-disabled content buildCss returns an empty string. Otherwise
 * it emits five rules in order: body padding and margin, text container styling, inline element
 * styling, link color, and background color. Each rule is a CssRule, a selector with its
 * declarations, written as CSS text by appendTo or as JSON by toJson.
 */
package app.io.zip;

import android.graphics.Color;

import app.reader.model2.EpubBookReader;
import app.util.text.StringHelpers;

import com.ixrovel.utils.ThemeBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.readium.sdk.android.SpineItem;
import org.readium.sdk.android.launcher.model.ViewerSettings;

public class ReadiumCssThemeBuilder extends ThemeBuilder {

    public final EpubBookReader reader;

    public static class CssRule {

        public final String selector;
        /**
         * Declarations live in a HashMap, so their output order is not fixed. Putting the same
         * property twice keeps only the last value.
         */
        public final Map<String, String> declarations = new HashMap<>();

        public CssRule(String selector) {
            this.selector = selector;
        }

        /**
         * Writes the selector, then one property:value; line per declaration, then a closing
         * brace. An empty value still writes a line such as color:;.
         */
        public static void appendTo(CssRule rule, StringBuilder sb) {
            sb.append(rule.selector);
            sb.append("{\n");
            for (Map.Entry<String, String> entry : rule.declarations.entrySet()) {
                sb.append(entry.getKey());
                sb.append(':');
                sb.append(entry.getValue());
                sb.append(";\n");
            }
            sb.append("}\n");
        }

        /**
         * The JSON holds the selector string and a declarations object. On a JSONException the
         * error is logged and the partly filled object is still returned.
         */
        public static JSONObject toJson(CssRule rule) {
            JSONObject json = new JSONObject();
            try {
                json.put("selector", rule.selector);
                JSONObject declarations = new JSONObject();
                for (Map.Entry<String, String> entry : rule.declarations.entrySet()) {
                    declarations.put(entry.getKey(), entry.getValue());
                }
                json.put("declarations", declarations);
            } catch (JSONException e) {
                StringHelpers.logOrgJsonError(e, StringHelpers.newBuilder(""), "ReadiumThemeBuilder", e);
            }
            return json;
        }
    }

    public ReadiumCssThemeBuilder(EpubBookReader reader) {
        this.reader = reader;
    }

    public static CssRule createRule(String selector) {
        return new CssRule(selector);
    }

    @Override
    public String transformText(String unused) {
        return buildCss(this.reader.viewerSettings);
    }

    /**
     * True when the reader's theme is disabled, or when the current spine item exists and is
     * fixed-layout for the reader's package. buildCss then skips all styling.
     */
    public final boolean isFixedLayout() {
        boolean z = true;
        if (!this.reader.themeDisabled) {
            SpineItem spineItem = this.reader.getCurrentSpineItem();
            if (!(spineItem != null && spineItem.isFixedLayout(this.reader.opfPackage))) {
                z = false;
            }
        }
        return z;
    }

    public String buildCss(ViewerSettings settings) {
        if (isFixedLayout()) {
            return "";
        }

        // In scrolled mode the first (vertical) padding value is 0.
        int marginRight = !settings.isScrolled() ? paddingRight : 0;
        // colorValue stays empty unless backgroundColor is set, in which case it is the hex form
        // of backgroundColor. It is the text color for both the container and inline rules.
        String colorValue = "";
        if (backgroundColor != null) {
            colorValue = ThemeBuilder.toHex(invertColor ? (backgroundColor == null ? Color.WHITE : backgroundColor) : (backgroundColor == null ? Color.BLACK : backgroundColor));
        }
        StringBuilder sb = new StringBuilder();

        CssRule bodyRule = createRule("body");
        // For example, paddingRight 20 when paginated and paddingLeft 10 gives "20px 10px".
        bodyRule.declarations.put("padding", StringHelpers.appendIntString(new StringBuilder().append(marginRight).append("px "), paddingLeft, "px"));
        // Margin is forced to 0px, so the body's spacing comes from the padding alone.
        bodyRule.declarations.put("margin", "0px");
        CssRule.appendTo(bodyRule, sb);

        // Applies line height, font, text color, hyphenation, weight, style and alignment to text
        // containers, headings and chapter headers. Settings that are off become empty values.
        CssRule blockRule = createRule(".chapterHeader, .chapterHeader .translation, .chapterHeader .count, body, section, nav, article, aside, h1, h2, h3, h4, h5, h6, " +
                "header, footer, address, main, p, hr, pre, blockquote, ol, ul, li, dl, dt, dd, figure, figcaption, div");
        blockRule.declarations.put("line-height", lineHeightCss == null ? "" : lineHeightCss);
        blockRule.declarations.put("font-family", (fontFamily == null ? "" : fontFamily));
        blockRule.declarations.put("color", colorValue);
        blockRule.declarations.put("-webkit-hyphens", hyphenate ? "auto" : "");
        blockRule.declarations.put("font-weight", bold ? "bold" : "");
        blockRule.declarations.put("font-style", italic ? "italic" : "");
        // The alignment value is the lowercased enum constant name, or empty when no alignment is
        // set.
        blockRule.declarations.put("text-align", (align != null) ? align.name().toLowerCase() : "");
        CssRule.appendTo(blockRule, sb);

        // Repeats weight, style, color and alignment on inline elements so nested inline text
        // carries the same settings as its container.
        CssRule inlineRule = createRule("a, em, string, small, s, cite, q, dfn, abbr, data, time, code, " +
                "var, samp, kbd, sub, sup, i, b, u, mark, ruby, rt, rp, bdi, bdo, span, ins, del");
        inlineRule.declarations.put("font-weight", bold ? "bold" : "");
        inlineRule.declarations.put("font-style", italic ? "italic" : "");
        inlineRule.declarations.put("color", colorValue);
        inlineRule.declarations.put("text-align", (align != null) ? align.name().toLowerCase() : "");
        CssRule.appendTo(inlineRule, sb);

        CssRule linkRule = createRule("a");
        // With invertColor set, links get a fixed light blue. Otherwise the value is empty.
        linkRule.declarations.put("color", invertColor ? "#7f7fff" : "");
        CssRule.appendTo(linkRule, sb);

        // Background uses the same selector list as the container rule. Its value comes from
        // computeColor() only when color is set, and is empty otherwise.
        CssRule backgroundRule = createRule(".chapterHeader, .chapterHeader .translation, .chapterHeader .count, body, section, nav, article, aside, h1, h2, h3, h4, h5," +
                " h6, header, footer, address, main, p, hr, pre, blockquote, ol, ul, li, dl, dt, dd, figure, figcaption, div");
        backgroundRule.declarations.put("background-color", (color != null) ? ThemeBuilder.toHex(Integer.valueOf(computeColor())) : "");
        CssRule.appendTo(backgroundRule, sb);

        return sb.toString();
    }
}
