/*
 * An unchecked exception offering the four usual constructor shapes, each passing its arguments
 * straight to RuntimeException. Because it extends RuntimeException, methods that throw it need
 * not declare it and callers need not catch it.
 */
package com.ixrovel.android.reader;

public class ThreadInstanceAlreadyExistsException extends RuntimeException {
    private static final long serialVersionUID = 1;

    public ThreadInstanceAlreadyExistsException() {
    }

    public ThreadInstanceAlreadyExistsException(String message, Throwable cause) {
        super(message, cause);
    }

    public ThreadInstanceAlreadyExistsException(String message) {
        super(message);
    }

    public ThreadInstanceAlreadyExistsException(Throwable cause) {
        super(cause);
    }
}
