package app.core.android.reader.epub;

import app.document.service.GenericDocumentService2;
import app.reader.epub.BookReaderHolder;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;

/**
 * Run on the reader thread once the user picked another reading language for the book: the book's
 * changed language is stored, and speech that was playing restarts in the new language.
 */
public final class BookInfosLanguageChangedTask implements Runnable {
    public final BookReaderHolder holder;

    public BookInfosLanguageChangedTask(BookReaderHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        BookInfos bookInfos = holder.presenter.bookInfos;
        if (bookInfos != null) {
            ((GenericDocumentService2<BookInfos>) BookariApplication.instance.getBookInfosStore()).updateDocument(bookInfos);
        }
        if (holder.ttsStarted && !holder.stopped) {
            holder.stopTts();
            holder.startTtsRead();
        }
    }
}
