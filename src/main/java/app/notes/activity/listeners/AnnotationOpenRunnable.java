/*
 * Runnable for the drawing-note screen that, when run, either opens the annotation's details
 * screen or closes the drawing screen with result code 0, depending on the flag fixed at
 * construction.
 */
package app.notes.activity.listeners;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.library.activities.AnnotationInfosActivity;
import com.ixrovel.android.notes.activities.DrawNoteActivity;

/**
 * A simple implementation of Runnable.
 */
public final class AnnotationOpenRunnable implements Runnable {
    public final boolean openInfos;
    public final DrawNoteActivity activity;
    public final Annotation annotation;

    public AnnotationOpenRunnable(DrawNoteActivity activity, boolean openInfos, Annotation annotation) {
        this.activity = activity;
        this.openInfos = openInfos;
        this.annotation = annotation;
    }


    @Override
    public final void run() {
        if (openInfos) {
            AnnotationInfosActivity.openAnnotation(activity, annotation, false, true);
        } else {
            // The result is set before finish() so that whoever started the screen receives code
            // 0.
            activity.prepareResult(0);
            activity.finish();
        }
    }
}
