/*
 * Builds an OpenBookRequest for the book with activity type Other and the splash's finish as its
 * action, and hands it to OpenBookUtil.
 */
package app.base.android.ui.splash;

import app.book.open.OpenBookUtil;
import app.reader.request.OpenBookRequest;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.BookariSingleBookSplashScreen;
import com.ixrovel.android.library.activities.MnoActivityType;

/**
 * Opens the bundled book in the reader and closes the splash behind it.
 */
public final class OpenBookRunnable implements Runnable {
    public final BookariSingleBookSplashScreen activity;
    public final BookInfos bookInfos;

    public OpenBookRunnable(BookariSingleBookSplashScreen activity, BookInfos bookInfos) {
        this.activity = activity;
        this.bookInfos = bookInfos;
    }

    @Override
    public void run() {
        BookariSingleBookSplashScreen activity = this.activity;
        // A splash already finishing opens nothing, so a late run neither starts the reader nor
        // calls finish a second time.
        if (activity.isFinishing()) {
            return;
        }
        OpenBookUtil.openBook(OpenBookRequest.createWithAction(activity, this.bookInfos, MnoActivityType.Other, null, activity::finish, true));
    }
}
