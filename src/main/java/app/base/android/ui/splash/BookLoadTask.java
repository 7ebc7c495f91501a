package app.base.android.ui.splash;

import app.eula.BookFileManager;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.SplashScreenActivity;

import java.util.concurrent.Callable;

/**
 * Runs off the main thread: copies the bundled book out of the assets when needed, imports it and
 * returns its library entry.
 */
public final class BookLoadTask implements Callable<BookInfos> {
    public final SplashScreenActivity activity;

    public BookLoadTask(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public BookInfos call() throws Exception {
        BookFileManager bookFileManager = BookFileManager.getInstance();
        if (bookFileManager == null) {
            throw new IllegalStateException("BookFileManager not initialized");
        }
        bookFileManager.openOrExtractBook();
        if (bookFileManager.bookInfos == null) {
            throw new IllegalStateException("The bundled book could not be imported");
        }
        return bookFileManager.bookInfos;
    }
}
