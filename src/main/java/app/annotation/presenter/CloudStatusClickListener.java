/*
 * Click handler on a book's cloud status view that asks the presenter's document service to
 * schedule a sync for the one book the BookInfosView shows.
 */
package app.annotation.presenter;

import android.view.View;

import java.util.Collections;

import app.document.service.GenericDocumentService2;

/**
 * Asks the book service to synchronise the shown book now.
 */
public final class CloudStatusClickListener implements View.OnClickListener {
    public final BookInfosView bookInfosView;
    public final BookInfosPresenter presenter;

    public CloudStatusClickListener(BookInfosView bookInfosView, BookInfosPresenter presenter) {
        this.bookInfosView = bookInfosView;
        this.presenter = presenter;
    }

    /**
     * The cast requires documentService2 to be a GenericDocumentService2, and any other type
     * throws ClassCastException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void onClick(View view) {
        ((GenericDocumentService2) presenter.documentService2).scheduleSync(Collections.singleton(bookInfosView.document));
    }
}
