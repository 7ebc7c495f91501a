/*
 * Click handler that opens the collections popup for the one document shown in a
 * DocumentDetailsView, using the presenter's activity and the view's collection service.
 */
package app.annotation.presenter;

import android.view.View;

import app.collection.ui.CollectionsPopup;

import java.util.Collections;

/**
 * Opens the collections popup for the shown document; the collections button follows the edits.
 */
public final class ArrangeClickListener implements View.OnClickListener {
    public final DocumentDetailsView detailsView;
    public final DocumentPresenter presenter;

    public ArrangeClickListener(DocumentDetailsView detailsView, DocumentPresenter presenter) {
        this.detailsView = detailsView;
        this.presenter = presenter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onClick(View view) {
        DocumentDetailsView detailsView = this.detailsView;
        // The popup gets a one-element set, and the CollectionsListener is given the same service,
        // document and collections button so it can act on the popup's result.
        CollectionsPopup.show(this.presenter.activity, detailsView.collectionService, Collections.singleton(detailsView.document),
                new CollectionsListener(this.presenter, detailsView.collectionService, detailsView.document, detailsView.collectionsButton));
    }
}
