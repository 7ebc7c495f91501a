/*
 * Specialises the annotation presenter so that opening the sketch editor for an annotation is
 * handed to a consumer supplied at construction, while the other constructor arguments go straight
 * to the parent presenter.
 */
package app.annotation.presenter;

import app.document.service.GenericDocumentService;
import app.eula.AppUtils;
import app.sharing.ShareServiceApi;
import app.book.open.CloudDocumentService;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.library.activities.MnoActivity;

import io.reactivex.rxjava3.functions.Consumer;

public class AnnotationPresenter2 extends AnnotationPresenter {
    public final Consumer<Annotation> openSketchAnnotationAction;

    public AnnotationPresenter2(MnoActivity activity, GenericDocumentService<Annotation> documentService, ShareServiceApi sharingProvider, CloudDocumentService<Annotation> cloudStatusUtil, Consumer<Annotation> openSketchAnnotationAction) {
        super(activity, documentService, sharingProvider, cloudStatusUtil);
        this.openSketchAnnotationAction = openSketchAnnotationAction;
    }

    @Override
    public void openSketchEditor(Annotation note) {
        // RxJava's Consumer.accept declares Throwable, so the note goes to the injected action
        // through AppUtils.Helpers.acceptSafely rather than a direct accept call.
        AppUtils.Helpers.acceptSafely(openSketchAnnotationAction, note);
    }
}
