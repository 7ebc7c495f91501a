/*
 * Dialog listener that runs the drawing-note screen's pending action directly, without saving
 * first. The button in which is not checked, so every button behaves the same.
 */
package app.notes.activity.listeners;

import android.content.DialogInterface;

import com.ixrovel.android.notes.activities.DrawNoteActivity;

/**
 * A simple implementation of DialogInterface.OnClickListener.
 */
public final class SaveConfirmListener implements DialogInterface.OnClickListener {
    public final DrawNoteActivity activity;

    public SaveConfirmListener(DrawNoteActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.runPendingAction();
    }
}
