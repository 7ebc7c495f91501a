package app.common.android.reader.tasks;

import app.book.open.OpenBookUtil;
import app.eula.BookFileManager;
import app.reader.request.OpenBookRequest;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.MnoActivityType;
import com.ixrovel.android.reader.activities.OpenReaderActivity;

import timber.log.Timber;

/**
 * The launcher entry of the single-book app: makes sure the bundled book is in place, opens it in
 * the reader and closes the transparent launcher behind it.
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
        BookFileManager bookFileManager = BookFileManager.getInstance();
        bookFileManager.openOrExtractBook();
        BookInfos bookInfos = bookFileManager.bookInfos;
        if (bookInfos == null) {
            Timber.w("The bundled book could not be opened");
            activity.finish();
            return;
        }
        OpenBookUtil.openBook(OpenBookRequest.createWithAction(activity, bookInfos, MnoActivityType.Other, null, activity::finish, true));
    }
}
