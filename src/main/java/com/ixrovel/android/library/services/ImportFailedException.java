/*
 * Unchecked exception naming the book file and mimetype of an import that failed during a
 * download.
 */
package com.ixrovel.android.library.services;

import app.util.text.StringHelpers;

import java.io.File;

public class ImportFailedException extends RuntimeException {
    private static final long serialVersionUID = 1;
    public final File bookFile;
    public final String mimetype;

    public ImportFailedException(String mimetype, File bookFile) {
        this.mimetype = mimetype;
        this.bookFile = bookFile;
    }

    public File getBookFile() {
        return this.bookFile;
    }

    @Override
    public String getMessage() {
        // Builds the message from the file path; the mimetype and the closing bracket are then
        // added through StringHelpers.appendTwoStrings.
        String baseMessage = "Import failed when downloading file[" + this.bookFile + "] with mimetype[";
        return StringHelpers.appendTwoStrings(new StringBuilder(baseMessage), this.mimetype, "]");
    }

    public String getMimetype() {
        return this.mimetype;
    }
}
