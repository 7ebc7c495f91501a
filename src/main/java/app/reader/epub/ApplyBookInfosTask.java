package app.reader.epub;

import com.hw.cookie.ebookreader.model.BookInfos;

/**
 * Opens the book again once its licence can be read (after the LCP passphrase was given).
 */
public final class ApplyBookInfosTask implements Runnable {
    public final AbstractBookReader presenter;
    public final BookInfos bookInfos;

    public ApplyBookInfosTask(AbstractBookReader presenter, BookInfos bookInfos) {
        this.presenter = presenter;
        this.bookInfos = bookInfos;
    }

    public final void run() {
        presenter.openBook(bookInfos, true, null, null);
    }
}
