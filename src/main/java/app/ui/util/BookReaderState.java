/*
 * Groups a book reader with its book and, once assigned, the reader thread. toString prints all
 * three fields.
 */
package app.ui.util;

import app.reader.ReaderThread;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.BookInfos;

import app.util.text.StringHelpers;

/**
 * Stores the state of the book reader.
 */
public class BookReaderState {
    public BookReader bookReader;
    public BookInfos book;
    /**
     * The constructor does not set this field, so it stays null until assigned.
     */
    public ReaderThread readerThread;

    public BookReaderState(BookReader bookReader, BookInfos book) {
        this.bookReader = bookReader;
        this.book = book;
    }

    @Override
    public String toString() {
        return StringHelpers.newBuilder("BookReaderState{bookReader=").append(bookReader)
                            .append(" :: book=").append(book)
                            .append(" :: bookReaderThread=").append(readerThread).append('}').toString();
    }
}
