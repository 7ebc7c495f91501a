/*
 * Startup controller that, on success or failure alike, first runs the optional validity action
 * and then starts LoadDataService with the START action. Only after that does success notify the
 * listener, or an error go to the base class's handling.
 */
package app.init;

import android.content.Intent;

import app.documents.tasks.StartupController;
import app.eula.AppUtils;
import app.io.Constants;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.services.LoadDataService;

import java.util.Objects;

public class DataLoadTask extends StartupController {
    public final BookariApplication application;
    public final Runnable validityAction;

    public DataLoadTask(BookariApplication bookariApplication, PostInitTasksManager postInitTasksManager, StartupController.StartupListener startupListener, Runnable runnable) {
        super(bookariApplication, postInitTasksManager, startupListener);
        this.application = bookariApplication;
        this.validityAction = runnable;
    }

    @Override
    public void notifyReady() {
        startDataService();
        this.listener.onSuccess();
    }

    @Override
    public void handleStartupError(Throwable error) {
        startDataService();
        super.handleStartupError(error);
    }

    public final void startDataService() {
        Runnable runnable = this.validityAction;
        int i = Constants.DEFAULT_VALUE;
        if (runnable != null) {
            // When built by PostInitTasksManager.startInit, this is a ValidityCheckTask, so
            // initialized is already set by the time onSuccess decides whether to run queued
            // tasks.
            runnable.run();
        }
        if (!this.application.shouldReset && this.application.isAccountReady()) {
            // Throws NullPointerException if no reset is pending, the account is ready and the
            // network client is missing.
            Objects.requireNonNull(AppUtils.networkClient);
        }
        Intent intent = new Intent(this.application, LoadDataService.class);
        intent.setAction("START");
        this.application.startService(intent);
    }
}
