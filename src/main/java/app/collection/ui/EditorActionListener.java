/*
 * Lets the keyboard's Done action add the typed tag in the document metadata dialog.
 */
package app.collection.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.Objects;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final DocumentMetadataDialog presenter;

    public EditorActionListener(DocumentMetadataDialog documentMetadataDialog) {
        this.presenter = documentMetadataDialog;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        Objects.requireNonNull(this.presenter);
        boolean handled = true;
        // Any other action, such as Next, returns false so the framework applies its default
        // handling. Done returns true whether or not addNewTag added a tag.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            handled = false;
        } else {
            this.presenter.addNewTag();
        }
        return handled;
    }
}
