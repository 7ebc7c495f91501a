/*
 * Deferred call that exports the held items from NotebookActivity, passing true as the second
 * exportAnnotations argument.
 */
package app.pair;

import com.ixrovel.android.library.activities.NotebookActivity;

import java.util.List;

public final class ReloadNotebookRunnable implements Runnable {
    public final NotebookActivity activity;
    /**
     * Raw list stored by reference in the constructor and passed unchanged to exportAnnotations.
     */
    public final List items;

    public ReloadNotebookRunnable(NotebookActivity activity, List list) {
        this.activity = activity;
        this.items = list;
    }

    @Override
    public final void run() {
        this.activity.exportAnnotations(this.items, true);
    }
}
