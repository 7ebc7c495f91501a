package app.reader.callbacks;

import android.content.DialogInterface;

/**
 * When the footnote dialog closes, the book's web view gets the focus back.
 */
public final class FootnoteDismissListener implements DialogInterface.OnDismissListener {
    public final Epub3WebViewFragment fragment;

    public FootnoteDismissListener(Epub3WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.fragment.webView != null) {
            this.fragment.webView.requestFocus();
        }
    }
}
