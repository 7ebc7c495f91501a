/*
 * Success handler of the bundled-book load: passes the loaded library entry straight to the
 * splash's openBook, which does the opening, and adds no check of its own.
 */
package app.base.android.ui.splash;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.BookariSingleBookSplashScreen;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * The bundled book is ready: open it.
 */
public final class SplashSuccessConsumer implements Consumer<BookInfos> {
    public final BookariSingleBookSplashScreen activity;

    public SplashSuccessConsumer(BookariSingleBookSplashScreen activity) {
        this.activity = activity;
    }

    @Override
    public void accept(BookInfos bookInfos) {
        this.activity.openBook(bookInfos);
    }
}
