/*
 * Checked exception that signals a book's file cannot be reached, and whose toString always gives
 * one fixed text.
 */
package com.ixrovel.android.exceptions;

import com.hw.cookie.ebookreader.model.BookInfos;

public class BookFileNotAvailableException extends Exception {
    public BookFileNotAvailableException(BookInfos bookInfos) {
    }

    @Override
    public String toString() {
        return "The file for this book is not available: ";
    }
}
