/*
 * Opens the book in a details view through the DRM system chosen for its DRM type. It passes a
 * DrmActionCallback that holds the presenter, the file path, name and size views, the fromReader
 * flag and the loan return button.
 */
package app.annotation.presenter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ui.util.ViewUtils2;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.model.BookInfos;

public final class ReadClickListener implements View.OnClickListener {
    public final BookInfosView bookInfosView;
    public final BookInfosPresenter presenter;

    public ReadClickListener(BookInfosView bookInfosView, BookInfosPresenter presenter) {
        this.bookInfosView = bookInfosView;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        BookInfosView bookInfosView = this.bookInfosView;
        BookInfosPresenter presenter = this.presenter;

        Button button = bookInfosView.loanReturnButton;
        BookInfos bookInfos = (BookInfos) bookInfosView.document;
        TextView textView = bookInfosView.filePath;
        TextView textView2 = bookInfosView.fileName;
        TextView textView3 = bookInfosView.fileSize;
        boolean fromReader = bookInfosView.fromReader;

        DrmActionCallback callback = new DrmActionCallback(presenter, bookInfos, textView, textView2, textView3, fromReader, button);
        // openBook only starts the open; its outcome goes to the callback, not back to this
        // method.
        presenter.libraryHelper.drmSystemFor(bookInfos.getDrm()).openBook(bookInfos, presenter.activity, callback);

        // Once the open has started, a book under any DRM other than NONE has its loan return
        // button hidden. drmSystemFor is looked up a second time for this check.
        if (presenter.libraryHelper.drmSystemFor(bookInfos.getDrm()).drm != DRM.NONE) {
            ViewUtils2.setGone(button);
        }
    }
}
