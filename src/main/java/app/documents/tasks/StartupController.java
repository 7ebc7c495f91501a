/*
 * Starts the application on behalf of a listener. Account setup runs first when the account is not
 * ready, and then the service provider is initialized with the optional post-init manager. Results
 * reach the listener through StartupListener. notifyReady reports success. handleStartupError
 * sends a too-recent database to onDatabaseTooRecent and any other error to onFailure, which is
 * also reported.
 */
package app.documents.tasks;

import android.app.Activity;

import app.cloud.sync.CloudSyncProvider;
import app.common.FileHelper;
import app.eula.AppUtils;
import app.init.AccountSetupRunnable;
import app.init.PostInitTasksManager;
import app.license.LicenseSentinel;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.model.TooRecentDatabaseException;

import java.util.Objects;

public class StartupController extends StartableTask {
    public final CloudSyncProvider serviceProvider;
    public io.reactivex.rxjava3.core.ObservableEmitter<String> emitter;
    public MaterialDialog dialog;
    public final StartupListener listener;
    public PostInitTasksManager postInitTasksManager;

    /**
     * Receives the single outcome of startup: success, a database newer than this app supports, or
     * another failure.
     */
    public interface StartupListener {
        void onDatabaseTooRecent(int oldVersion, int newVersion);

        void onFailure(Throwable th);

        void onSuccess();
    }

    public StartupController(CloudSyncProvider serviceProvider, PostInitTasksManager applicationPostInitTasksManager, StartupListener listener) {
        this.serviceProvider = serviceProvider;
        this.postInitTasksManager = applicationPostInitTasksManager;
        // Every outcome is delivered to the listener, so it is checked here.
        FileHelper.checkNotNull(listener);
        this.listener = listener;
    }

    /**
     * Without a post-init manager, startApplication skips the post-init step and initialize
     * receives null.
     */
    public StartupController(CloudSyncProvider serviceProvider, StartupListener listener) {
        this.serviceProvider = serviceProvider;
        FileHelper.checkNotNull(listener);
        this.listener = listener;
    }

    /**
     * Starts without an activity, so account setup gets a null activity.
     */
    public void start2() {
        startApplication(null);
    }

    public void startApplication(Activity activity) {
        BookariApplication application = BookariApplication.instance;
        if (!application.isAccountReady()) {
            // Account setup goes through runAndWait before initialize is called.
            AppUtils.Helpers.runAndWait(new AccountSetupRunnable(application, activity));
        }
        this.serviceProvider.initialize(application, this.postInitTasksManager);
        PostInitTasksManager postInitTasksManager = this.postInitTasksManager;
        // After initialization the manager's migrationHelper is replaced by LicenseSentinel.EMPTY;
        // the application's licenseManager must be non-null at this point.
        if (postInitTasksManager != null) {
            Objects.requireNonNull(postInitTasksManager.application.licenseManager);
            postInitTasksManager.migrationHelper = LicenseSentinel.EMPTY;
        }
    }

    public void notifyReady() {
        this.listener.onSuccess();
    }

    public void handleStartupError(Throwable th) {
        // A too-recent database passes its old and new versions to the listener and is not
        // reported as an error.
        if (th instanceof TooRecentDatabaseException) {
            TooRecentDatabaseException tooRecentDatabaseException = (TooRecentDatabaseException) th;
            this.listener.onDatabaseTooRecent(tooRecentDatabaseException.oldVersion, tooRecentDatabaseException.newVersion);
            return;
        }
        this.listener.onFailure(th);
        AppUtils.Helpers.reportThrowable(th);
    }
}
