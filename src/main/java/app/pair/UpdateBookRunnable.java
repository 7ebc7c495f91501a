/*
 * Starts fetching book information for the update activity through a BottomAnchoredDialog built
 * from the application and the given request. A BookInfoLoadedConsumer for the same activity
 * receives the result.
 */
package app.pair;

import app.documents.tasks.BookRequest;
import app.drm.lcp.BottomAnchoredDialog;

import com.ixrovel.android.library.activities.UpdateBookActivity;

public final class UpdateBookRunnable implements Runnable {

    public final UpdateBookActivity activity;
    public final BookRequest loader;

    public UpdateBookRunnable(UpdateBookActivity activity, BookRequest loader) {
        this.activity = activity;
        this.loader = loader;
    }

    @Override
    public final void run() {
        new BottomAnchoredDialog(activity.application, loader).fetchBookInfos(activity, new BookInfoLoadedConsumer(activity));
    }
}
