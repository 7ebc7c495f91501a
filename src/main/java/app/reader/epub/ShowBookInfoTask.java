/*
 * Passes changed book information to the host, but only while the reader view is not visible;
 * otherwise the update is dropped.
 */
package app.reader.epub;

import com.hw.cookie.ebookreader.model.BookInfos;

public final class ShowBookInfoTask implements Runnable {
    public final AbstractBookReader presenter;
    public final BookInfos bookInfos;

    public ShowBookInfoTask(AbstractBookReader abstractBookReader, BookInfos bookInfos) {
        this.presenter = abstractBookReader;
        this.bookInfos = bookInfos;
    }

    public void run() {
        if (!this.presenter.isReaderVisible()) {
            this.presenter.host.onBookInfoChanged(this.bookInfos);
        }
    }
}
