package app.annotation.presenter;

import android.widget.TextView;

import app.ui.util.ViewUtils2;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.synchro.model.SynchroState;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Shows the cloud state of an annotation: the status view is visible only while the note is not
 * in sync (local only, remote only or waiting for a sync).
 */
public final class TextSentence implements Consumer<Object> {
    public final AnnotationPresenter presenter;
    public final Annotation annotation;
    public final TextView cloudStatusView;

    public TextSentence(AnnotationPresenter presenter, Annotation annotation, TextView cloudStatusView) {
        this.presenter = presenter;
        this.annotation = annotation;
        this.cloudStatusView = cloudStatusView;
    }

    @Override
    public void accept(Object state) {
        ViewUtils2.setVisibilityFlag(cloudStatusView, state instanceof SynchroState && state != SynchroState.SYNC);
    }
}
