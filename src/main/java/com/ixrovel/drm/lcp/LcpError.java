/*
 * Pairs an error category with a message in final fields; ErrorType has only NO_ERROR and
 * REGISTER_FAILED, and toString prints both fields.
 */
package com.ixrovel.drm.lcp;

public class LcpError {
    public final ErrorType errorType;
    public final String message;

    public LcpError(ErrorType errorType, String message) {
        this.errorType = errorType;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LcpError{errorType=" + this.errorType + ", message='" + this.message + '\'' + '}';
    }

    public enum ErrorType {
        NO_ERROR,
        REGISTER_FAILED
    }
}
