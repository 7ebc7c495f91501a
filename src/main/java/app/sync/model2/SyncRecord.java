/*
 * Sync record contract: uuid, revision, and copying onto new or existing objects.
 */
package app.sync.model2;

public interface SyncRecord<T> {
    int getUuid();
    int getRevision();
    T fill(T t);
    T create();
}
