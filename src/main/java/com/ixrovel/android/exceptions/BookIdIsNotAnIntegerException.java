/*
 * Failure raised when a book id taken from a Uri is not a number; it keeps both the Uri and the
 * raw id for reporting.
 */
package com.ixrovel.android.exceptions;

import android.net.Uri;

public class BookIdIsNotAnIntegerException extends RetrieveBookInfosException {
    public Uri bookUri;
    public String bookId;

    public BookIdIsNotAnIntegerException(Uri bookUri, String bookId) {
        // The parent keeps this i18n key, and getMessageAndParams hands it back.
        super("i18nKey_book_is_not_an_integer");
        this.bookUri = bookUri;
        this.bookId = bookId;
    }

    @Override
    public String toString() {
        return new StringBuilder("Invalid book id, it should be a NUMBER: ").append(bookId)
                .append(" (Book Uri was: ")
                .append(bookUri)
                .append(")")
                .toString();
    }
}
