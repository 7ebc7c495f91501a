package app.annotation.presenter;

import android.view.View;

import app.eula.AppUtils;

import com.hw.cookie.ebookreader.model.Annotation;

/**
 * Looks up the note's word in the dictionary application (from the dictionary icon). The word is the
 * highlighted text, or the note's title when there is none.
 */
public final class OpenAppDictionaryListener implements View.OnClickListener {
    public final AnnotationPresenter presenter;
    public final Annotation annotation;

    public OpenAppDictionaryListener(AnnotationPresenter presenter, Annotation annotation) {
        this.presenter = presenter;
        this.annotation = annotation;
    }

    @Override
    public final void onClick(View view) {
        Annotation annotation = this.annotation;
        String word = annotation.text != null && !annotation.text.trim().isEmpty() ? annotation.text.trim() : annotation.title;
        presenter.activity.startActivity(AppUtils.Helpers.createDictionaryIntent(presenter.activity, word));
    }
}
