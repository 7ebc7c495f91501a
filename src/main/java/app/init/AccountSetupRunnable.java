package app.init;

import android.app.Activity;

import app.documents.tasks.AndroidLibDataManager;
import app.eula.BookFileManager;
import app.reader.request.AppEnvironment;

import com.ixrovel.android.library.BookariApplication;

/**
 * Runs on the main thread before the library data is loaded: creates the application's device
 * information, its library data manager (which the startup then initializes) and the manager of
 * the bundled book, once.
 */
public final class AccountSetupRunnable implements Runnable {
    public final BookariApplication application;
    /** The screen that started the setup; null when started from a service. */
    public final Activity activity;

    public AccountSetupRunnable(BookariApplication application, Activity activity) {
        this.application = application;
        this.activity = activity;
    }

    @Override
    public void run() {
        BookariApplication application = this.application;
        if (application.appInfo == null) {
            application.appInfo = new AppEnvironment(application, application.licenseManager);
        }
        if (application.libraryManager == null) {
            application.libraryManager = new AndroidLibDataManager(application);
            application.appInfo.database = application.libraryManager;
        }
        synchronized (BookFileManager.class) {
            if (BookFileManager.instance == null) {
                BookFileManager.instance = new BookFileManager(application);
            }
        }
    }
}
