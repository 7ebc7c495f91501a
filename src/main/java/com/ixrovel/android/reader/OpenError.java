package com.ixrovel.android.reader;

/**
 * Why the book a reader intent names could not be found (BookOpenCommand.openError).
 */
public enum OpenError {
    None,
    MissingUri,
    InvalidBookId,
    FileNotFound
}
