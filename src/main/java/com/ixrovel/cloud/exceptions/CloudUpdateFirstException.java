/*
 * Carries the API error plus a current USN value supplied alongside it, exposed as newCurrentUsn.
 */
package com.ixrovel.cloud.exceptions;

import app.sync2.ResponseApiError;

/**
 * L'erreur en cas d'USN mal synchronisé.
 */
public class CloudUpdateFirstException extends CloudApiException {
    public final int newCurrentUsn;

    public CloudUpdateFirstException(ResponseApiError error, int newCurrentUsn) {
        super(error);
        this.newCurrentUsn = newCurrentUsn;
    }
}
