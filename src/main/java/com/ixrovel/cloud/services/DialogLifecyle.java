package com.ixrovel.cloud.services;

/**
 * What a sync notification or a cloud error does to the sync progress dialog: START resets it,
 * PROGRESS updates it, STOP closes it, CANCEL closes it with an error; CANCELADLE and UNCANCELABLE
 * only show a toast. For cloud errors TOAST, UPDATE and FINISH tell how the error is shown.
 */
public enum DialogLifecyle {
    START,
    STOP,
    PROGRESS,
    CANCEL,
    CANCELADLE,
    UNCANCELABLE,
    TOAST,
    UPDATE,
    FINISH
}
