/*
 * Handles the save prompt of the drawing-note screen. The negative button closes the screen
 * without saving and the positive button starts a save. Any other button, such as neutral, does
 * nothing.
 */
package app.notes.activity.listeners;

import android.content.DialogInterface;

import com.ixrovel.android.notes.activities.DrawNoteActivity;

/**
 * A simple implementation of DialogInterface.OnClickListener.
 */
public final class SaveOrDiscardListener implements DialogInterface.OnClickListener {
    public final DrawNoteActivity activity;

    public SaveOrDiscardListener(DrawNoteActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            activity.finish();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.save();
        }
    }
}
