package app.pair;

import app.documents.tasks.RemoveTaskInfo;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.library.activities.NotebookActivity;

/**
 * Runs after notes were deleted: reloads the notebook list and then leaves selection mode (and so
 * the selection toolbar), as LibraryFilterResultConsumer does for books.
 */
public final class ToolbarHelper implements io.reactivex.rxjava3.functions.Consumer<RemoveTaskInfo<Annotation>> {
    public final NotebookActivity activity;

    public ToolbarHelper(NotebookActivity notebookActivity) {
        this.activity = notebookActivity;
    }

    @Override
    public final void accept(RemoveTaskInfo<Annotation> removeTaskInfo) {
        this.activity.reloadItems();
        this.activity.selectionMode.exitSelectionMode();
    }
}
