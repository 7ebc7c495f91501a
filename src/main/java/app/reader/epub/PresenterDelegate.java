package app.reader.epub;

import com.hw.cookie.ebookreader.engine.BookReader;

/**
 * Base of the helpers a reader presenter hands parts of its work to (table of contents, search,
 * highlights, themes, tiles...): each keeps the presenter it works for.
 */
public abstract class PresenterDelegate {
    public final AbstractBookReader presenter;

    public PresenterDelegate(AbstractBookReader presenter) {
        this.presenter = presenter;
    }

    public BookReader getBookReader() {
        return presenter.getBookReader();
    }

    /** True once the presenter's book is open. */
    public boolean isOpen() {
        return presenter.openMode == BookReader.OpenMode.COMPLETE || presenter.openMode == BookReader.OpenMode.PARTIAL;
    }
}
