package com.ixrovel.android.reader.presenters.webview.readium.storage;

/**
 * Outcome of a storage or recording request, as reported back to the book's scripts; NONE (an
 * empty value) is success.
 */
public enum StorageError {
    NONE(""),
    FORBIDDEN("forbidden"),
    SAVE_FAILED("save_failed"),
    DELETE_FAILED("delete_failed"),
    RECORDING_FAILED("recording_failed");

    private final String value;

    StorageError(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
