package com.ixrovel.cloud.exceptions;

import app.sync2.ResponseApiError;

/**
 * Exception de l'API Cloud buildée à partir de l'erreur de la Response.
 */
public class CloudApiException extends RuntimeException {
    public final ResponseApiError error;

    /**
     * error must not be null, because its toString() builds the message before the field is set.
     */
    public CloudApiException(ResponseApiError error) {
        super(error.toString());
        this.error = error;
    }

    public CloudApiException(ResponseApiError error, Throwable e) {
        super(error.toString(), e);
        this.error = error;
    }

    public ResponseApiError getError() {
        return error;
    }
}
