/*
 * Wraps an annotation's sync-state lookup as an RxJava supplier, so the cloud-status binding runs
 * the lookup only when its deferred stream is subscribed, on the scheduler chosen there.
 */
package app.annotation.presenter;

import com.hw.cookie.ebookreader.model.Annotation;

import io.reactivex.rxjava3.functions.Supplier;

public final class AnnotationFetchSupplier implements Supplier {

    public AnnotationFetchSupplier(AnnotationPresenter presenter, Annotation annotation) {
        this.presenter = presenter;
        this.annotation = annotation;
    }

    public final AnnotationPresenter presenter;
    public final Annotation annotation;

    @Override
    public final Object get() {
        // Reads the state through the presenter's documentService and emits it as a single-item
        // Observable.
        return io.reactivex.rxjava3.core.Observable.just(presenter.documentService.getSynchroState(annotation));
    }
}
