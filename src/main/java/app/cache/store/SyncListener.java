/*
 * Callbacks on a document store: flush it, and be told when a document is added or removed.
 */
package app.cache.store;

import app.library.document.DocumentApi;

public interface SyncListener<T extends DocumentApi> {
    void flush();

    void onAdded(T document);

    void onRemoved(T document);
}
