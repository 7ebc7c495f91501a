package com.hw.cookie.synchro.model;

/**
 * Whether deleting an object also deletes the objects that depend on it.
 */
public enum DeleteMode {
    WITHOUT_DEPS,
    WITH_DEPS
}
