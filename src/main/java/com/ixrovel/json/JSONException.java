/*
 * Checked exception that carries either a message or a wrapped cause; the wrapping constructor
 * copies the cause's message, and getCause returns the public cause field.
 */
package com.ixrovel.json;

public class JSONException extends Exception {
    private static final long serialVersionUID = 0;
    public Throwable cause;

    public JSONException(String message) {
        super(message);
    }

    @Override
    public Throwable getCause() {
        return this.cause;
    }

    public JSONException(Throwable cause) {
        super(cause.getMessage());
        this.cause = cause;
    }
}
