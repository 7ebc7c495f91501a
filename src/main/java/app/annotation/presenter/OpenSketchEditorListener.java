/*
 * Click listener bound to one annotation: a tap forwards that annotation to the presenter's
 * openSketchEditor, so the presenter does all the opening and the listener only keeps the pair.
 */
package app.annotation.presenter;

import android.view.View;

import com.hw.cookie.ebookreader.model.Annotation;

/**
 * Opens the sketch editor on the tapped sketch note.
 */
public final class OpenSketchEditorListener implements View.OnClickListener {
    public final AnnotationPresenter presenter;
    public final Annotation annotation;

    public OpenSketchEditorListener(AnnotationPresenter presenter, Annotation annotation) {
        this.presenter = presenter;
        this.annotation = annotation;
    }

    @Override
    public final void onClick(View view) {
        this.presenter.openSketchEditor(this.annotation);
    }
}
