package app.reader.epub;

import app.reader.annotation2.PageRenderer;
import app.reader.epub3.abr.Epub3AbrPresenter;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.Annotation;

/**
 * Runs on the UI thread once the engine has opened the book: the reader view is given the book
 * and its engine, the loading indicator goes, and the reader moves to the position to open at.
 */
public final class BookOpenedTask implements Runnable {
    public final AbstractBookReader presenter;
    public final BookReader bookReader;
    public final Annotation position;

    public BookOpenedTask(AbstractBookReader presenter, BookReader bookReader, Annotation position) {
        this.presenter = presenter;
        this.bookReader = bookReader;
        this.position = position;
    }

    @Override
    public void run() {
        AbstractBookReader presenter = this.presenter;
        presenter.host.openBook(presenter.bookInfos, this.bookReader);
        if (presenter instanceof Epub3AbrPresenter) {
            ((Epub3AbrPresenter) presenter).onBookOpened();
        } else if (presenter instanceof PageRenderer) {
            // bitmap pages: rendering starts, at the page the engine opened at
            presenter.postBackgroundTask("BookOpenedRenderTask", () -> {
                presenter.setFontChangeEnabled(true);
                presenter.refreshPage();
            });
        }
        presenter.host.onBookOpened();
        presenter.host.hideLoading();
        if (this.position != null) {
            presenter.pageController.selectedAnnotation = this.position;
        }
        presenter.gotoLocation();
    }
}
