package app.pair;

import com.ixrovel.android.library.activities.NotebookActivity;

import java.util.List;

/**
 * Exports the given notebook items through the activity without their comments.
 */
public final class ExportYesAction implements Runnable {
    public final NotebookActivity activity;
    public final List items;

    public ExportYesAction(NotebookActivity activity, List list) {
        this.activity = activity;
        this.items = list;
    }

    @Override
    public final void run() {
        this.activity.exportAnnotations(this.items, false);
    }
}
