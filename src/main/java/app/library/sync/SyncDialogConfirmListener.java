/*
 * Positive answer to the sync-folder dialog. It starts a MoveBooksTask on the synchronizer's
 * activity, passing the out-of-folder books and the full selection that syncItems had. The fields
 * are raw types but hold those same book collections.
 */
package app.library.sync;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.ixrovel.android.library.activities.MnoActivity;

import java.util.Collection;
import java.util.List;

public final class SyncDialogConfirmListener implements DialogInterface.OnClickListener {
    @NonNull
    public final BookSynchronizer synchronizer;
    public final Collection books;
    public final List booksInWrongFolder;

    public SyncDialogConfirmListener(@NonNull final BookSynchronizer synchronizer, final Collection collection, final List list) {
        this.synchronizer = synchronizer;
        this.books = collection;
        this.booksInWrongFolder = list;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final MnoActivity activity = this.synchronizer.activity;
        // activity is non-null here because BookSynchronizer only builds this dialog when it has
        // one.
        new MoveBooksTask(this.synchronizer, this.booksInWrongFolder, this.books).execute(activity);
    }
}
