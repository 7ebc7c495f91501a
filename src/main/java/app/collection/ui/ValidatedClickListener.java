/*
 * Add-tag button handler: the dialog is refreshed only when addNewTag returns true, and a false
 * result leaves the view as it is.
 */
package app.collection.ui;

import android.view.View;

public final class ValidatedClickListener implements View.OnClickListener {
    public final DocumentMetadataDialog presenter;

    public ValidatedClickListener(DocumentMetadataDialog documentMetadataDialog) {
        this.presenter = documentMetadataDialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.presenter.addNewTag()) {
            this.presenter.refresh();
        }
    }
}
