/*
 * Removes annotations through the shared removal task, using the note editor as the document
 * service and annotation-specific progress strings. Both the synced and the unsynced batch are
 * split by whether each annotation is a highlight. When the user confirmed options, highlights
 * only have their note content cleared and stay in place. Otherwise they go through the normal
 * removal of the base class. Non-highlights always go through the base class removal.
 */
package app.documents.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import app.annotation.AnnotationServiceImpl;
import app.document.service.GenericDocumentService;
import app.core.util.MultiValueMap;
import app.core.util.MultiValueMapFactory;

import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Collection;

public class AnnotationRemoveTask extends DocumentRemoveTask<Annotation> {
    public AnnotationRemoveTask(io.reactivex.rxjava3.functions.Consumer<RemoveTaskInfo<Annotation>> action, RemoveTaskInfo<Annotation> removeTaskInfo) {
        super(action, removeTaskInfo);
    }

    @Override // app.documents.tasks.DocumentRemoveTask
    public GenericDocumentService<Annotation> getDocumentService() {
        return this.libraryApp.getNoteEditor();
    }

    @Override // app.documents.tasks.DocumentRemoveTask
    public DocumentType getDocumentType() {
        return DocumentType.ANNOTATION;
    }

    @Override // app.documents.tasks.DocumentRemoveTask
    public String getDeletingMessage(Context context, int totalCount) {
        return context.getString(R.string.deleting_annotations, Integer.toString(totalCount));
    }

    @Override // app.documents.tasks.DocumentRemoveTask
    public String getRemovedMessage(Context context, int nbDeletedDocuments) {
        return context.getString(R.string.annotations_removed, Integer.toString(nbDeletedDocuments));
    }

    @Override // app.documents.tasks.DocumentRemoveTask
    public void removeSynced(Collection<Annotation> collection, RemoveTaskInfo.UserOptions userOptions) {
        // Key TRUE holds the highlights and key FALSE every other annotation, as built by
        // partitionByFlag.
        MultiValueMap<Boolean, Annotation> partitionByFlag = partitionByFlag(collection);
        Collection<Annotation> collection2 = partitionByFlag.get(Boolean.TRUE);
        Collection<Annotation> collection3 = partitionByFlag.get(Boolean.FALSE);
        // With confirmed options, highlights are kept and only lose their note text instead of
        // being deleted.
        if (this.removeInfo.hasOptions()) {
            removeAnnotations(collection2);
        } else {
            super.removeSynced(collection2, userOptions);
        }
        super.removeSynced(collection3, userOptions);
    }

    /**
     * Clears the note of each annotation through the concrete annotation service, then reports it
     * through onResult. This way the progress count and the final toast include it, even though
     * the annotation itself is not deleted.
     */
    public final void removeAnnotations(Collection<Annotation> annotations) {
        for (Annotation annotation : annotations) {
            ((AnnotationServiceImpl) this.libraryApp.getNoteEditor()).clearNoteContent(annotation);
            onResult(annotation);
        }
    }

    @Override // app.documents.tasks.DocumentRemoveTask
    public void removeUnsynced(Collection<Annotation> collection, RemoveTaskInfo.UserOptions userOptions) {
        MultiValueMap<Boolean, Annotation> partitionByFlag = partitionByFlag(collection);
        Collection<Annotation> collection2 = partitionByFlag.get(Boolean.TRUE);
        Collection<Annotation> collection3 = partitionByFlag.get(Boolean.FALSE);
        // Same split as removeSynced, applied to the annotations that have no uuid.
        if (this.removeInfo.hasOptions()) {
            removeAnnotations(collection2);
        } else {
            super.removeUnsynced(collection2, userOptions);
        }
        super.removeUnsynced(collection3, userOptions);
    }

    @NonNull
    public final MultiValueMap<Boolean, Annotation> partitionByFlag(Collection<Annotation> documents) {
        MultiValueMap<Boolean, Annotation> partitions = MultiValueMapFactory.newInstance();
        for (Annotation annotation : documents) {
            partitions.put(annotation.isHighlight(), annotation);
        }
        return partitions;
    }
}
