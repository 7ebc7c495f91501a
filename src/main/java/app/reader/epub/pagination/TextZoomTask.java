/*
 * Copies the font size from the owner's book reader viewer settings into the web view's text zoom
 * setting, so the stored value is used directly as the zoom.
 */
package app.reader.epub.pagination;

import com.ixrovel.android.reader.views.EpubWebView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Apply text zoom setting
 */
public final class TextZoomTask implements Runnable {
    public TextZoomTask(EpubWebView webView, ReadiumSettingsApplier owner) {
        this.webView = webView;
        this.owner = owner;
    }

    public final EpubWebView webView;
    public final ReadiumSettingsApplier owner;

    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(this.owner, "this$0");
        this.webView.getSettings().setTextZoom(this.owner.getBookReader().viewerSettings.mFontSize);
    }
}
