/*
 * Handles annotation deletion for the shared confirm-then-delete flow: it supplies the dialog text
 * and plural noun, and hands the actual removal to an AnnotationRemoveTask.
 */
package app.documents.tasks;

import android.content.res.Resources;

import app.book.open.DialogHost;
import io.reactivex.rxjava3.functions.Consumer;

import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Collection;

public class DeleteAnnotationsTask extends DeleteDocumentsTask<Annotation> {

    /**
     * Stays false until performDelete runs, then records whether the chosen removal info had any
     * options.
     */
    public boolean deleted = false;

    public DeleteAnnotationsTask(DialogHost dialogManager, Runnable onDismiss, Consumer<RemoveTaskInfo<Annotation>> refreshAfterDeleting) {
        super(dialogManager, onDismiss, refreshAfterDeleting);
    }

    @Override
    public void performDelete(RemoveTaskInfo<Annotation> removeTaskInfo) {
        // Set before the removal starts, so the flag is in place even though the removal runs on
        // its own.
        deleted = removeTaskInfo.hasOptions();
        new AnnotationRemoveTask(refreshAfterDeleting, removeTaskInfo).startRemoval(dialogManager);
    }

    @Override
    public String buildMessage(Collection<Annotation> documents) {
        // The count is passed as a string into the formatted resource.
        return context.getString(R.string.delete_annotations, Integer.toString(documents.size()));
    }

    @Override
    public DocumentType getDocumentType() {
        return DocumentType.ANNOTATION;
    }

    @Override
    public String getQuantityMessage(int size) {
        Resources resources = context.getResources();
        // Android picks the plural form from size, for example the singular form for 1.
        return resources.getQuantityString(R.plurals.plural_annotation, size);
    }
}
