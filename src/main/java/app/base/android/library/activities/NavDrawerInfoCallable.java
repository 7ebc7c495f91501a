package app.base.android.library.activities;


import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.TabbedActivity;

import java.util.concurrent.Callable;

/**
 * Counts, off the main thread, the books and notes shown in the navigation drawer header:
 * {books, notes}.
 */
public final class NavDrawerInfoCallable implements Callable<int[]> {
    public final TabbedActivity activity;

    public NavDrawerInfoCallable(TabbedActivity activity) {
        this.activity = activity;
    }

    @Override
    public int[] call() {
        BookariApplication application = this.activity.application;
        int books = application.getSortOrder().getDocumentCount();
        int notes = application.getBookListModel().getDocumentCount();
        return new int[]{books, notes};
    }
}
