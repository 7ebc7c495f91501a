package app.web.download;

import android.webkit.JavascriptInterface;

import app.io.zip.StringUtils;

public abstract class EmptyPageListener {

    public abstract void onEmptyPage();

    // Called by the page script with the body content when the page has at most one body
    @JavascriptInterface
    @SuppressWarnings("unused")
    public final void notifyEmptyPageWithDom(final String bodyContent) {
        // Only a blank body counts as empty; a page whose body has any content is ignored.
        if (StringUtils.isBlank(bodyContent)) {
            onEmptyPage();
        }
    }
}
