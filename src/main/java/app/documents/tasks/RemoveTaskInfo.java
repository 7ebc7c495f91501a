/*
 * Holds one deletion request: the documents split into synced and unsynced selections, plus the
 * options the user picks.
 */
package app.documents.tasks;

import android.content.Context;

import app.library.document.DocumentApi;
import app.synchro.entity.SynchroEntity;

import com.ixrovel.android.library.ui.DeleteCloudOptions;

import java.util.Collection;
import java.util.List;

public class RemoveTaskInfo<T extends DocumentApi> {
    public UserOptions options;
    public DocumentSelection<T> syncedDocs;
    public DocumentSelection<T> unsyncedDocs;

    public static class UserOptions {
        public boolean confirmed;
        public DeleteCloudOptions cloudOptions;
        public boolean deleteFiles;
        public boolean withDependencies;
    }

    /**
     * Null entries are skipped. An entity with a uuid goes to the synced selection and any other
     * to the unsynced one. Each element must be a SynchroEntity, or the cast throws.
     */
    public RemoveTaskInfo(Collection<T> docs, Context context) {
        this.syncedDocs = new DocumentSelection<>(true, context);
        this.unsyncedDocs = new DocumentSelection<>(false, context);
        for (Object documentApi : docs) {
            SynchroEntity entity = (SynchroEntity) documentApi;
            if (entity != null) {
                if (entity.hasUuid()) {
                    ((List) this.syncedDocs.documents).add(entity);
                } else {
                    ((List) this.unsyncedDocs.documents).add(entity);
                }
            }
        }
    }

    /**
     * True only once options exist and the user confirmed them; AnnotationRemoveTask uses this to
     * keep highlights.
     */
    public boolean hasOptions() {
        return this.options != null && this.options.confirmed;
    }
}
