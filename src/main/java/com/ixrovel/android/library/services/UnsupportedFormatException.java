/*
 * Reports an import that failed because the source format is not supported, keeping the
 * caller-supplied text as the message instead of the parent exception's.
 */
package com.ixrovel.android.library.services;

import java.io.File;

public class UnsupportedFormatException extends ImportFailedException {
    private static final long serialVersionUID = 1;
    public final String message;

    public UnsupportedFormatException(String uri, File srcFile, String message) {
        super(uri, srcFile);
        this.message = message;
    }

    /**
     * Returns the stored message field, which may be null if the caller passed null.
     */
    @Override
    public String getMessage() {
        return this.message;
    }
}
