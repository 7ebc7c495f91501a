/*
 * Applies a theme to the Readium reader when fixed layout is not in use. It evaluates three script
 * calls in order. First is ReadiumSDK.reader.setStyles with a rule for the reflowable content
 * frame. Next is IxrovelReader.theme.set with the CSS built from the viewer settings, then
 * Helpers.setStyles with a body background rule. For a fixed-layout theme builder both style
 * arrays are sent empty, while the theme CSS is still set. Afterwards it posts a StylesChangedTask
 * if the API has a snapshot counter.
 */
package app.reader.epub.highlight;

import app.io.zip.ReadiumCssThemeBuilder;
import app.util.text.StringHelpers;

import com.ixrovel.utils.ThemeBuilder;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.readium.sdk.android.launcher.model.ViewerSettings;

public final class ThemeApplyTask implements Runnable {
    public final ThemeBuilder themeBuilder;
    public final ThemeApplier owner;

    public ThemeApplyTask(ThemeApplier themeApplier, ThemeBuilder themeBuilder2) {
        this.owner = themeApplier;
        this.themeBuilder = themeBuilder2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ThemeApplier this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(this.themeBuilder, "$themeBuilder");
        ReaderJsApi readerJsApi = this$0.jsApi;
        Intrinsics.checkNotNull(readerJsApi);
        // The cast requires the builder to be a ReadiumCssThemeBuilder; any other type throws
        // ClassCastException here.
        ReadiumCssThemeBuilder readiumThemeBuilder = (ReadiumCssThemeBuilder) this.themeBuilder;
        ViewerSettings viewerSettings = this$0.getBookReader().viewerSettings;
        Intrinsics.checkNotNullExpressionValue(viewerSettings, "getBookReader().getViewerSettings()");
        Intrinsics.checkNotNullParameter(readiumThemeBuilder, "readiumThemeBuilder");
        Intrinsics.checkNotNullParameter(viewerSettings, "viewerSettings");
        // When the API reports fixed layout, no script call is made at all.
        if (!readerJsApi.shouldUseFixedLayout()) {
            StringBuilder builder = StringHelpers.newBuilder("ReadiumSDK.reader.setStyles(");
            JSONArray frameStyles = new JSONArray();
            if (!readiumThemeBuilder.isFixedLayout()) {
                // Content frame gets the theme background and a vertical padding
                int verticalPadding = !viewerSettings.isScrolled() ? readiumThemeBuilder.marginVertical : 0;
                ReadiumCssThemeBuilder.CssRule frameRule = ReadiumCssThemeBuilder.createRule(".reflowable-content-frame");
                // A null background color becomes an empty string for this rule.
                String frameBackground = readiumThemeBuilder.backgroundColor != null ? ThemeBuilder.toHex(readiumThemeBuilder.backgroundColor) : "";
                frameRule.declarations.put("background-color", frameBackground);
                String padding = verticalPadding + "px 0px";
                frameRule.declarations.put("padding", padding);
                frameStyles.put(ReadiumCssThemeBuilder.CssRule.toJson(frameRule));
            }
            readerJsApi.evaluate(builder.append(frameStyles).append(");").toString());
            // The built CSS is placed between single quotes without escaping, so it must not
            // contain a single quote.
            readerJsApi.evaluate("IxrovelReader.theme.set('" + readiumThemeBuilder.buildCss(viewerSettings) + "');");
            StringBuilder bodyBuilder = new StringBuilder().append("Helpers.setStyles(");
            JSONArray bodyStyles = new JSONArray();
            if (!readiumThemeBuilder.isFixedLayout()) {
                ReadiumCssThemeBuilder.CssRule bodyRule = ReadiumCssThemeBuilder.createRule("body");
                String bodyBackground = ThemeBuilder.toHex(readiumThemeBuilder.backgroundColor);
                bodyRule.declarations.put("background-color", bodyBackground);
                bodyStyles.put(ReadiumCssThemeBuilder.CssRule.toJson(bodyRule));
            }
            // This call is made even when bodyStyles is empty, in which case the script receives
            // Helpers.setStyles([]).
            readerJsApi.evaluate(bodyBuilder.append(bodyStyles).append(");").toString());
            if (readerJsApi.snapshotCounter != null) {
                readerJsApi.readerView.runOnUi(new StylesChangedTask(readerJsApi));
            }
        }
    }
}
