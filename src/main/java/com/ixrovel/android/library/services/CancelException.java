/*
 * Checked IOException carrying the FileSystemItem and the depth at which a file operation was
 * cancelled, so a handler can report where it stopped.
 */
package com.ixrovel.android.library.services;

import app.explorer.filesystem.FileSystemItem;

import java.io.IOException;

public class CancelException extends IOException {
    public final int depth;
    public final FileSystemItem file;

    public CancelException(FileSystemItem file, int depth) {
        this.file = file;
        this.depth = depth;
    }

    public int getDepth() {
        return this.depth;
    }

    public FileSystemItem getFile() {
        return this.file;
    }
}
