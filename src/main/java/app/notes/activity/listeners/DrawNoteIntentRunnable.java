/*
 * A single shared, stateless Runnable, exposed as INSTANCE, whose run only reads
 * DrawNoteActivity's static resultIntent into a local variable.
 */
package app.notes.activity.listeners;

import android.content.Intent;

import com.ixrovel.android.notes.activities.DrawNoteActivity;

/**
 * A simple implementation of Runnable.
 */
public final class DrawNoteIntentRunnable implements Runnable {
    public static final DrawNoteIntentRunnable INSTANCE = new DrawNoteIntentRunnable();


    @Override
    public final void run() {
        Intent intent = DrawNoteActivity.resultIntent;
    }
}
