package app.ui.util.session;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.BookInfos;

/**
 * What the reader has open right now: the book's key (set when a book is opened), the book and
 * its engine, so other screens can reuse an engine that is already open.
 */
public class ReaderState {
    public static final ReaderState instance = new ReaderState();

    public String bookKey;
    public BookInfos book;
    public BookReader bookReader;
}
