/*
 * Coordinates startup for one activity. startInit builds a DataLoadTask with this manager as its
 * listener and shows a loading dialog. It then runs the startup observable, and results come back
 * through onSuccess, onFailure or onDatabaseTooRecent. The initialized flag, set by
 * ValidityCheckTask, and askingForPermissions gate runWhenReady. Tasks that arrive too early are
 * queued in pendingTasks, and onSuccess drains them only once initialized is true.
 */
package app.init;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.book.open.DialogHost;
import app.documents.tasks.DismissDialogAction;
import app.documents.tasks.ErrorConsumer;
import app.documents.tasks.ManagerStartListener;
import app.documents.tasks.SetDialogTextConsumer;
import app.documents.tasks.ShowLoadingDialog;
import app.documents.tasks.StartupController;
import app.eula.AppUtils.Helpers;
import app.io.Constants;
import app.license.LicenseSentinel;
import app.util.text.StringHelpers;

import com.ixrovel.android.library.BookariApplication;
import com.trello.rxlifecycle4.LifecycleTransformer;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class PostInitTasksManager implements StartupController.StartupListener {
    public final Activity activity;
    /**
     * Shared with the caller, which can change it during a permission request; runWhenReady reads
     * it on each call.
     */
    public final AtomicBoolean askingForPermissions;
    public final BookariApplication application;
    public final DialogHost dialogManager;
    /**
     * Bound to the constructing thread's looper, so the constructor must run on a thread that has
     * one, normally the main thread.
     */
    public final Handler handler;
    /**
     * Written only by ValidityCheckTask and never reset here; stays false for an install that
     * failed the check.
     */
    public boolean initialized = false;
    public StartupController startupController;
    /**
     * Guarded by synchronizing on the list itself, both in runWhenReady and in PendingTasksRunner.
     */
    public final List<Runnable> pendingTasks = new ArrayList<>();
    public LicenseSentinel migrationHelper;

    /**
     * Serves all three buttons of the invalid-install dialog. Every path ends in System.exit, so
     * quit (-2) only exits.
     */
    public final class ExitDialogListener implements DialogInterface.OnClickListener {
        public ExitDialogListener() {
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // -3: neutral button (uninstall), -1: positive button (open the store page)
            if (which != -3) {
                if (which == -1) {
                    PostInitTasksManager.this.application.openMarketPage("com.ixrovel.reader.android");
                }
            } else {
                PostInitTasksManager postInitTasksManager = PostInitTasksManager.this;
                Activity currentActivity = postInitTasksManager.activity;
                Objects.requireNonNull(postInitTasksManager);
                Uri uri = Uri.parse("package:" + currentActivity.getPackageName());
                currentActivity.startActivity(new Intent("android.intent.action.DELETE", uri));
            }
            System.exit(0);
        }
    }

    public PostInitTasksManager(BookariApplication bookariApplication, DialogHost dialogHost, AtomicBoolean atomicBoolean) {
        this.application = bookariApplication;
        this.dialogManager = dialogHost;
        this.activity = dialogHost.getActivity();
        this.askingForPermissions = atomicBoolean;
        this.handler = new Handler();
    }

    @Override
    public void onFailure(Throwable error) {
        // The error is logged and reported, then shown in a non-cancellable dialog whose only
        // button exits the process.
        Log.e("MnoApplicationPostInitTasksManager", StringHelpers.newBuilder("ERROR - ").append(error.getMessage()).toString(), error);
        Helpers.reportThrowable(error);
        AlertDialog.Builder createDialogBuilder = Helpers.createDialogBuilder(this.activity);
        createDialogBuilder.setTitle(R.string.error);
        createDialogBuilder.setMessage(R.string.updating_database_failed);
        createDialogBuilder.setPositiveButton(R.string.ok_label, ExitClickListener.INSTANCE);
        createDialogBuilder.setCancelable(false);
        Helpers.showBuilderOnUi(this.dialogManager, createDialogBuilder);
    }

    @Override
    public void onDatabaseTooRecent(int oldVersion, int newVersion) {
        // Both versions go into the message as strings. The action finishes the activity rather
        // than exiting the process.
        Helpers.showAlertWithAction(this.dialogManager, this.activity.getString(R.string.error), this.activity.getString(R.string.error_database, "" + oldVersion, "" + newVersion, "Chinois"), this.activity::finish);
    }

    @Override
    public void onSuccess() {
        // The activity hears that loading finished even when the install is invalid and the queue
        // is not run.
        if (this.activity instanceof MnoActivity) {
            ((MnoActivity) this.activity).onLoadingDataFinished();
        }
        // An install the validity check found invalid goes no further than the check's dialog.
        if (!this.initialized) {
            return;
        }
        PendingTasksRunner pendingTasksRunner = new PendingTasksRunner(this);
        // On the main thread the queue is drained at once; from any other thread it is posted to
        // handler.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            int i = Constants.DEFAULT_VALUE;
            pendingTasksRunner.run();
        } else {
            this.handler.post(pendingTasksRunner);
        }
    }

    /**
     * Runs the task now if the account is ready, the validity check found the install valid and no
     * permission request is in progress, otherwise queues it for onSuccess. A null task is queued
     * and later skipped.
     */
    public void runWhenReady(Runnable runnable) {
        // Example: before startup finishes, initialized is false, so a task is queued even with
        // the account ready and runs when onSuccess drains the queue.
        if (this.application.isAccountReady() && this.initialized && !this.askingForPermissions.get()) {
            int i = Constants.DEFAULT_VALUE;
            if (runnable != null) {
                runnable.run();
            }
        } else {
            synchronized (this.pendingTasks) {
                this.pendingTasks.add(runnable);
            }
        }
    }

    public void startInit() {
        // This manager is both the task's manager and its listener. ValidityCheckTask is passed as
        // the validity action, so validation runs inside startDataService just before onSuccess.
        DataLoadTask dataLoadTask = new DataLoadTask(this.application, this, this, new ValidityCheckTask(this));
        this.startupController = dataLoadTask;
        DialogHost dialogHost = this.dialogManager;
        Objects.requireNonNull(dataLoadTask);
        AndroidSchedulers.mainThread().scheduleDirect(new ShowLoadingDialog(dataLoadTask, dialogHost));
        ManagerStartListener startSource = new ManagerStartListener(dataLoadTask, dialogHost);
        Observable<String> observable = Observable.create(startSource);
        // When the host supplies a lifecycle transformer, the stream is bound to the host's
        // lifecycle; with none it runs unbound.
        LifecycleTransformer<String> lifecycleBinding = dialogHost.getLoader();
        if (lifecycleBinding != null) {
            observable = observable.compose(lifecycleBinding);
        }
        // Runs on the io scheduler and delivers results on the main thread
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SetDialogTextConsumer(dataLoadTask), new ErrorConsumer(dataLoadTask, dialogHost), new DismissDialogAction(dataLoadTask, dialogHost));
    }
}
