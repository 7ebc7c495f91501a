/*
 * Book reader holder for the Readium reader. It narrows the reader to the EPUB type, ignores
 * book-closed events, and hands text-to-speech off to the presenter's dedicated speaker.
 */
package app.reader.epub3.abr;

import app.reader.model2.EpubBookReader;
import app.reader.actions.ReaderActivityHost;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.BookReaderHolder;

import com.hw.cookie.ebookreader.engine.BookReader;

public class EpubReaderPresenter extends BookReaderHolder {
    public EpubReaderPresenter(ReaderActivityHost readerView, AbstractBookReader presenter) {
        super(readerView, presenter);
    }

    @Override
    public BookReader getBookReader() {
        return (EpubBookReader) super.getBookReader();
    }

    @Override
    public void onBookClosed() {
    }

    /** In the Readium reader the page's script drives reading aloud, through the presenter's TTS speaker. */
    @Override
    public void startTtsRead() {
        BookReaderHolder speaker = ((Epub3AbrPresenter) presenter).ttsSpeaker;
        // The check against this stops the call from recursing forever when the presenter's
        // speaker is this holder itself. A null speaker makes the call do nothing.
        if (speaker != null && speaker != this) {
            speaker.startTtsRead();
        }
    }
}
