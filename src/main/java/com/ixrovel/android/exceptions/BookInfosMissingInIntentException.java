/*
 * Checked exception raised when an intent carries no book infos; it keeps the intent and the open
 * command so the caller can retry or report.
 */
package com.ixrovel.android.exceptions;

import android.content.Intent;

import app.reader.callbacks.BookOpenCommand;

public class BookInfosMissingInIntentException extends Exception {
    public final BookOpenCommand bookOpenCommand;
    public final Intent intent;

    public BookInfosMissingInIntentException(Intent intent, BookOpenCommand bookOpenCommand) {
        // The message embeds the toString of both the intent and the command, so either one may be
        // null.
        super("Missing bookInfos in intent: " + intent + ", bookOpenCommand: " + bookOpenCommand);
        this.intent = intent;
        this.bookOpenCommand = bookOpenCommand;
    }

    public BookOpenCommand getBookOpenCommand() {
        return bookOpenCommand;
    }

    public Intent getIntent() {
        return intent;
    }
}
