/*
 * Checked exception for a book lookup by file path that found nothing.
 */
package com.ixrovel.android.exceptions;

public class BookNotFoundByFilePathException extends Exception {
    public BookNotFoundByFilePathException(String filePath) {
    }
}
