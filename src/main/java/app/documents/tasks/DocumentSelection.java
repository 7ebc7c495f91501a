/*
 * Holds one group of documents that share a synced flag, with a display name that callers set. The
 * document list starts empty and is filled from outside.
 */
package app.documents.tasks;

import android.content.Context;

import app.library.document.DocumentApi;

import java.util.ArrayList;
import java.util.List;

public class DocumentSelection<T extends DocumentApi> {
    public Context context;
    public boolean synced;
    public List<T> documents;
    /**
     * Null until a caller assigns it.
     */
    public String name;

    public DocumentSelection(boolean synced, Context context) {
        this.synced = synced;
        this.context = context;
        this.documents = new ArrayList<>();
    }

    /**
     * Always zero for a new selection.
     */
    public int count() {
        return documents.size();
    }

    public boolean hasDocuments() {
        return !documents.isEmpty();
    }
}
