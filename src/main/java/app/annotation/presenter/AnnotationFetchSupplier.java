package app.annotation.presenter;

import com.hw.cookie.ebookreader.model.Annotation;

import i.b.a.d.g_2;

/**
 * Supplies the annotation's synchro state for the cloud status binding.
 */
public final class AnnotationFetchSupplier implements g_2 {

    public AnnotationFetchSupplier(AnnotationPresenter presenter, Annotation annotation) {
        this.presenter = presenter;
        this.annotation = annotation;
    }

    public final AnnotationPresenter presenter;
    public final Annotation annotation;

    @Override
    public final Object get() {
        // The state is read each time get is called, not when the supplier is constructed.
        return i.b.a.b.e_2.c(presenter.documentService.getSynchroState(annotation));
    }
}
