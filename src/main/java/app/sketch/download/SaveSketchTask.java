/*
 * Saves a drawn sketch note as a progress-dialog task. createObservable does all the saving itself
 * before returning and then returns an observable of a single TRUE; onSuccess dismisses the task's
 * dialog and runs the optional follow-up.
 */
package app.sketch.download;

import app.annotation.AnnotationServiceImpl;
import app.annotation.AnnotationStore;
import app.book.open.DialogHost;
import app.eula.AppUtils;
import app.notes.export.NoteFileManager;
import app.reader.model3.AnnotationRenderData;
import app.ui.util.ProgressDialogTask;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.notebook.model.ContentType;
import com.ixrovel.android.library.activities.NotebookActivity;

public class SaveSketchTask extends ProgressDialogTask {

    public final AnnotationRenderData sketchNote;
    public final AnnotationStore annotationService;
    public final Runnable afterSaveTask;

    public SaveSketchTask(AnnotationRenderData sketchNote, AnnotationStore annotationStore, Runnable afterSaveTask) {
        this.sketchNote = sketchNote;
        this.annotationService = annotationStore;
        this.afterSaveTask = afterSaveTask;
    }

    @Override
    public io.reactivex.rxjava3.core.Observable<Boolean> createObservable() {
        Annotation annotation = sketchNote.annotation;
        // The content type is set before the store reset, so the reset receives an annotation
        // already marked as a sketch; the store must be an AnnotationServiceImpl or the cast
        // throws ClassCastException.
        annotation.contentType = ContentType.SKETCH;
        NotebookActivity.notifyMustRefresh();
        ((AnnotationServiceImpl) this.annotationService).resetAnnotation(annotation);
        NoteFileManager.instance.saveSketchNote(sketchNote);
        return io.reactivex.rxjava3.core.Observable.just(Boolean.TRUE);
    }

    @Override
    public void onSuccess(Object result, DialogHost mnoDialogManagerAware) {
        AppUtils.Helpers.dismissDialog(mnoDialogManagerAware, this.dialog);
        // afterSaveTask is optional and runs only after the dialog is dismissed.
        if (afterSaveTask != null) {
            afterSaveTask.run();
        }
    }
}
