/*
 * Checked exception that carries a ResponseApiError for its catcher to read.
 */
package com.ixrovel.sync;

import app.sync2.ResponseApiError;

public class NoTokenException extends Exception {
    public final ResponseApiError error;

    public NoTokenException(ResponseApiError error) {
        this.error = error;
    }
}
