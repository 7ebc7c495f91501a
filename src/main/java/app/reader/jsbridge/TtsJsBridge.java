/*
 * Lets the page's script drive text-to-speech: each utterance's text goes to the presenter's
 * speaker, and a stop notice is accepted without any action.
 */
package app.reader.jsbridge;

import android.webkit.JavascriptInterface;

import app.reader.epub3.abr.Epub3AbrPresenter;
import app.reader.epub.highlight.TtsSpeaker;

public class TtsJsBridge {
    public Epub3AbrPresenter presenter;

    @JavascriptInterface
    public void ttsDidStop() {
    }

    @JavascriptInterface
    public void ttsSpeakUtterance(String text) {
        ((TtsSpeaker) this.presenter.ttsSpeaker).speak(text);
    }
}
