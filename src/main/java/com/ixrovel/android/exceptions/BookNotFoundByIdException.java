/*
 * Checked exception for a book lookup by numeric id that found nothing.
 */
package com.ixrovel.android.exceptions;

public class BookNotFoundByIdException extends Exception {
    public BookNotFoundByIdException(int bookId) {

    }
}
