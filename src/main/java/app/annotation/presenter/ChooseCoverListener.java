/*
 * Task that rebuilds a book's cover. It deletes the stored default cover file, reopens the book
 * with the reader engine to generate a new cover through the presenter's document service, then
 * rebinds the cover views.
 */
package app.annotation.presenter;

import android.widget.ImageView;
import android.widget.TextView;

import app.cover.CoverManager;
import app.eula.AppUtils;
import app.reader2.EbookEngineProvider;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.BookInfos;

import java.io.File;

/**
 * "Regenerate": drops the book's cover and builds it again from the book itself, then shows it.
 */
public final class ChooseCoverListener implements Runnable {
    public final BookInfosPresenter presenter;
    public final BookInfos bookInfos;
    public final ImageView imageView;
    public final TextView textView;

    public ChooseCoverListener(BookInfosPresenter presenter, BookInfos bookInfos, ImageView imageView, TextView textView) {
        this.presenter = presenter;
        this.bookInfos = bookInfos;
        this.imageView = imageView;
        this.textView = textView;
    }

    @Override
    public final void run() {
        BookInfosPresenter presenter = this.presenter;
        File coverFile = CoverManager.instance.getDefaultCoverFile(bookInfos);
        // The file is deleted first, so a failed reopen leaves no old cover file behind.
        if (coverFile.exists()) {
            coverFile.delete();
        }
        String path = bookInfos.getFile().getAbsolutePath();
        BookReader bookReader = EbookEngineProvider.getInstance().createReaderForPath(path);
        // As in the cover generation task, the book is opened before its cover is rendered.
        if (bookReader != null && bookReader.tryOpen(path, BookReader.OpenMode.COMPLETE) == BookReader.OpenMode.COMPLETE) {
            AppUtils.Helpers.generateCover(bookInfos, bookReader, presenter.documentService2);
        }
        // The book is marked changed and the cover rebound even when generation was skipped.
        presenter.changed = true;
        presenter.bindCover(bookInfos, imageView, textView);
    }
}
