/*
 * Error handler of the bundled-book load: logs the throwable with its message and reports it,
 * then, unless the splash is already finishing, shows an error alert whose action finishes the
 * splash.
 */
package app.base.android.ui.splash;

import android.util.Log;

import app.eula.AppUtils;

import com.ixrovel.android.library.activities.BookariSingleBookSplashScreen;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * The bundled book could not be prepared: report it, tell the user and close the splash.
 */
public final class SplashErrorConsumer implements Consumer<Throwable> {
    public final BookariSingleBookSplashScreen activity;

    public SplashErrorConsumer(BookariSingleBookSplashScreen activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable error) {
        Log.e("BookariSingleBookSplash", "Cannot open the book: " + error.getMessage(), error);
        AppUtils.Helpers.reportThrowable(error);
        BookariSingleBookSplashScreen activity = this.activity;
        // Logging and reporting come before this check, so a failure is still recorded when the
        // screen is closing and no alert can be shown.
        if (activity.isFinishing()) {
            return;
        }
        AppUtils.Helpers.showAlertWithAction(activity, activity.getString(R.string.error), activity.getString(R.string.book_open_failed), activity::finish);
    }
}
