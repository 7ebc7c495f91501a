/*
 * Media-overlay callbacks exposed to the page's JavaScript; each of the four methods accepts the
 * call and does nothing.
 */
package app.reader.jsbridge;

import android.webkit.JavascriptInterface;

public class MediaOverlayCallbacks {
    @JavascriptInterface
    public void onMediaOverlayStatusChanged(String s) {
    }

    @JavascriptInterface
    public void onIsMediaOverlayAvailable(String s) {
    }

    @JavascriptInterface
    public void onMediaOverlayTTSSpeak(String s) {
    }

    @JavascriptInterface
    public void onMediaOverlayTTSStop() {
    }
}
