package app.collection.ui;

import android.view.View;

public final class ValidatedClickListener implements View.OnClickListener {
    public final DocumentMetadataDialog presenter;

    public ValidatedClickListener(DocumentMetadataDialog documentMetadataDialog) {
        this.presenter = documentMetadataDialog;
    }

    @Override
    public final void onClick(View view) {
        DocumentMetadataDialog documentMetadataDialog = this.presenter;
        // Refreshes only when addNewTag returns true. A false result leaves the dialog untouched.
        if (documentMetadataDialog.addNewTag()) {
            documentMetadataDialog.refresh();
        }
    }
}
