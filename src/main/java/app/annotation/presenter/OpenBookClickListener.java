package app.annotation.presenter;

import android.view.View;

/**
 * Opens the shown document in the reader, the way its details view does it.
 */
public final class OpenBookClickListener implements View.OnClickListener {
    public final DocumentDetailsView detailsView;
    public final DocumentPresenter presenter;

    public OpenBookClickListener(DocumentDetailsView detailsView, DocumentPresenter presenter) {
        this.detailsView = detailsView;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        this.detailsView.openDocument(this.presenter);
    }
}
