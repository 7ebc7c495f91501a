package app.common.android.reader.tasks;

import app.book.open.OpenBookUtil;
import app.reader.callbacks.BookOpenCommand;
import app.reader.request.OpenBookRequest;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.exceptions.BookInfosMissingInIntentException;
import com.ixrovel.android.library.activities.MnoActivityType;
import com.ixrovel.android.reader.activities.OpenReaderActivity;

import timber.log.Timber;

/**
 * The launcher entry of the single-book app: opens the book its intent names, else makes sure the
 * bundled book is in place and opens it, in the reader, and closes the transparent launcher behind it.
 */
public final class OpenBookTask implements Runnable {
    public final OpenReaderActivity activity;

    public OpenBookTask(OpenReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        OpenReaderActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        // The intent's book (a launcher shortcut names one), else the bundled book.
        BookInfos bookInfos;
        try {
            bookInfos = BookOpenCommand.fromIntent(activity.getIntent()).bookInfos;
        } catch (BookInfosMissingInIntentException e) {
            bookInfos = null;
        }
        if (bookInfos == null) {
            Timber.w("The book could not be opened");
            activity.finish();
            return;
        }
        OpenBookUtil.openBook(OpenBookRequest.createWithAction(activity, bookInfos, MnoActivityType.Other, null, activity::finish, true));
    }
}
