/*
 * Dialog listener that marks an action as pending and then saves the note, whichever button was
 * pressed.
 */
package app.notes.activity.listeners;

import android.content.DialogInterface;

import com.ixrovel.android.notes.activities.DrawNoteActivity;

/**
 * A simple implementation of DialogInterface.OnClickListener.
 */
public final class SaveNowListener implements DialogInterface.OnClickListener {
    public final DrawNoteActivity activity;

    public SaveNowListener(DrawNoteActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The flag is set before save() so that the post-save step (SaveAndExitRunnable) runs the
        // pending action instead of only finishing.
        activity.hasPendingAction = true;
        activity.save();
    }
}
