/*
 * Runs once a save has finished. It sets result code 0 and marks the drawing as unchanged, then
 * either runs the action the user deferred or finishes the screen.
 */
package app.notes.activity.listeners;

import com.ixrovel.android.notes.activities.DrawNoteActivity;

/**
 * A simple implementation of Runnable.
 */
public final class SaveAndExitRunnable implements Runnable {
    public final DrawNoteActivity activity;

    public SaveAndExitRunnable(DrawNoteActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void run() {
        activity.prepareResult(0);
        activity.drawingArea.setNoteChanged(false);
        if (activity.hasPendingAction) {
            activity.runPendingAction();
        } else {
            activity.finish();
        }
        // The flag is cleared afterwards so that a later save does not rerun the same deferred
        // action.
        activity.hasPendingAction = false;
    }
}
