/*
 * Handles a click by opening the cloud share popup for the book in a details view. The popup gets
 * the presenter's activity, cloud share service and store cache, and a ShareResultCallback that
 * holds the presenter, the book and the shared-with view.
 */
package app.annotation.presenter;

import android.view.View;
import android.widget.TextView;

import app.ui.recommend.CloudSharePopup;
import app.ui.recommend.ShareResultCallback;

import com.hw.cookie.ebookreader.model.BookInfos;

public final class ExportClickListener implements View.OnClickListener {

    public final BookInfosView bookInfosView;
    public final BookInfosPresenter presenter;

    public ExportClickListener(BookInfosView bookInfosView, BookInfosPresenter presenter) {
        this.bookInfosView = bookInfosView;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        BookInfosPresenter presenter = this.presenter;
        // The cast assumes the view's document is a BookInfos.
        BookInfos bookInfos = (BookInfos) this.bookInfosView.document;
        TextView textView = this.bookInfosView.sharedWithView;

        new CloudSharePopup(presenter.activity, presenter.library, presenter.sharingService, bookInfos, new ShareResultCallback(presenter, bookInfos, textView)).show();
    }
}
