package app.annotation.presenter;

import android.widget.Button;
import android.widget.TextView;

import app.ui.util.ViewUtils2;

import com.hw.cookie.ebookreader.model.BookInfos;

/**
 * Run once the DRM handler has dealt with the loan return started from the book details: the
 * file infos are shown again, and the return button only while the loan is still running.
 */
public final class DrmActionCallback implements Runnable {
    public final BookInfosPresenter presenter;
    public final BookInfos bookInfos;
    public final TextView filePathView;
    public final TextView fileNameView;
    public final TextView fileSizeView;
    public final boolean fromReader;
    public final Button loanReturnButton;

    public DrmActionCallback(BookInfosPresenter presenter, BookInfos bookInfos, TextView filePathView, TextView fileNameView, TextView fileSizeView, boolean fromReader, Button loanReturnButton) {
        this.presenter = presenter;
        this.bookInfos = bookInfos;
        this.filePathView = filePathView;
        this.fileNameView = fileNameView;
        this.fileSizeView = fileSizeView;
        this.fromReader = fromReader;
        this.loanReturnButton = loanReturnButton;
    }

    @Override
    public void run() {
        presenter.bindFileInfos(bookInfos, filePathView, fileNameView, fileSizeView, fromReader);
        ViewUtils2.setVisibilityFlag(loanReturnButton, bookInfos.isNotYetValid() && !fromReader);
    }
}
