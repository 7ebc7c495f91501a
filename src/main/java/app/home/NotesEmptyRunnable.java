/*
 * No-op task: run only reads a static field of the notes fragment and discards it.
 */
package app.home;

import com.ixrovel.android.home.HomeRecentlyAddedNotesFragment;

public final class NotesEmptyRunnable implements Runnable {
    public static final NotesEmptyRunnable INSTANCE = new NotesEmptyRunnable();

    @Override
    public final void run() {
        int dummy = HomeRecentlyAddedNotesFragment.defaultValue;
    }
}
