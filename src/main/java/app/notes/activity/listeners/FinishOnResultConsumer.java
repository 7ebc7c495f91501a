/*
 * RxJava consumer that closes the drawing-note screen when a removal task emits its result. It
 * sets result code 1 before finishing the screen.
 */
package app.notes.activity.listeners;

import app.documents.tasks.RemoveTaskInfo;

import com.ixrovel.android.notes.activities.DrawNoteActivity;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * A simple implementation of Consumer.
 */
public final class FinishOnResultConsumer implements Consumer {
    public final DrawNoteActivity activity;

    public FinishOnResultConsumer(DrawNoteActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void accept(Object result) {
        // An emitted value that is not a RemoveTaskInfo makes this cast throw ClassCastException.
        RemoveTaskInfo info = (RemoveTaskInfo) result;
        activity.prepareResult(1);
        activity.finish();
    }
}
