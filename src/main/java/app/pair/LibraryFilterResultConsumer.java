package app.pair;

import app.documents.tasks.RemoveTaskInfo;

import com.ixrovel.android.library.activities.LibraryActivity;

/**
 * Reloads the list and then leaves selection mode. The value must be a RemoveTaskInfo or null, or
 * the cast throws.
 */
public final class LibraryFilterResultConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final LibraryActivity activity;

    public LibraryFilterResultConsumer(LibraryActivity libraryActivity) {
        this.activity = libraryActivity;
    }

    @Override
    public final void accept(Object o) {
        RemoveTaskInfo removeTaskInfo = (RemoveTaskInfo) o;
        this.activity.reloadItems();
        this.activity.selectionMode.exitSelectionMode();
    }
}
