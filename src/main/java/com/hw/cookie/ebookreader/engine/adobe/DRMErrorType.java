package com.hw.cookie.ebookreader.engine.adobe;

/**
 * Errors of the Adobe DRM layer (activation, fulfilment, loans). The code is the value the native
 * layer and the download broadcasts carry; -1 is no error.
 */
public enum DRMErrorType {
    NONE(-1),
    UNKNOWN(0),
    AUTH_FAILED(1),
    DEVICE_NOT_ACTIVATED(2),
    ERROR_USER_NOT_ACTIVATED(3),
    TOO_MANY_ACTIVATIONS(4),
    INVALID_ACSM(5),
    ADEPT_REQUEST_EXPIRED(6),
    ALREADY_FULFILLED_BY_OTHER(7),
    ALREADY_RETURNED(8),
    BAD_LOAN_ID(9),
    MISSING_NET_PROVIDER(10),
    FULFILL_REQ_LOGIN_PASSWORD(11),
    FULFILL_FAILED_TO_DOWNLOAD_FILE(12),
    FULFILL_FAILED_TO_OPEN_LICENSE_FILE(13),
    FULFILL_FAILED_COULD_NOT_MOVE_FILE(14);

    public final int code;

    DRMErrorType(int code) {
        this.code = code;
    }

    /**
     * True for errors that the user can clear (network, sign-in, activation) and then try again;
     * errors of the file or the loan itself stay.
     */
    public boolean isRecoverable() {
        switch (this) {
            case MISSING_NET_PROVIDER:
            case AUTH_FAILED:
            case DEVICE_NOT_ACTIVATED:
            case ERROR_USER_NOT_ACTIVATED:
            case ADEPT_REQUEST_EXPIRED:
                return true;
            default:
                return false;
        }
    }

    public static DRMErrorType from(int code) {
        for (DRMErrorType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
