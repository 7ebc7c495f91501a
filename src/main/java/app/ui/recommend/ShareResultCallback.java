package app.ui.recommend;

import android.widget.TextView;

import app.annotation.presenter.BookInfosPresenter;

import com.hw.cookie.ebookreader.model.BookInfos;

/**
 * Run by the share dialog once the book's sharings were changed: the "shared with" view of the
 * book details is filled again. A null view (layout without one) is handed on as it is.
 */
public class ShareResultCallback implements Runnable {
    public final BookInfosPresenter presenter;
    public final BookInfos bookInfos;
    public final TextView sharedWithView;

    public ShareResultCallback(BookInfosPresenter presenter, BookInfos bookInfos, TextView sharedWithView) {
        this.presenter = presenter;
        this.bookInfos = bookInfos;
        this.sharedWithView = sharedWithView;
    }

    @Override
    public void run() {
        presenter.setShareView(bookInfos, sharedWithView);
    }
}
