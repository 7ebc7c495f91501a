package com.ixrovel.android.library.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.book.open.DialogHost;
import app.book.open.DialogManager;
import app.init.MnoDialogManagerAware;
import app.init.PostInitTasksManager;
import app.init.ValidityCheckTask;
import app.ui.util.ReceiverRegistration;

import com.ixrovel.android.library.BookariApplication;
import com.trello.rxlifecycle4.LifecycleTransformer;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of every screen: binds Rx chains to the activity lifecycle, tracks the dialogs it shows,
 * keeps the broadcast receivers registered while it is in front, and queues work until the
 * application data is loaded ({@link #runAfterApplicationInitialized}).
 */
public abstract class MnoLifecycleActivity extends RxAppCompatActivity implements MnoDialogManagerAware {
    public BookariApplication application;
    public PostInitTasksManager postInitTasks;
    public DialogManager dialogManager;
    public final AtomicBoolean askingForPermissions = new AtomicBoolean();
    /** Registered again by ResumeRunnable on each resume, unregistered on pause. */
    public final List<ReceiverRegistration> receivers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.application = (BookariApplication) getApplication();
        this.dialogManager = new DialogManager(this);
        super.onCreate(savedInstanceState);
        this.postInitTasks = new PostInitTasksManager(this.application, this, this.askingForPermissions);
        // Data loading starts once, with the install's validity check; a screen created after it
        // (or again, as on a rotation) runs the check alone, and its tasks only on a valid install.
        if (!this.application.isAccountReady()) {
            this.postInitTasks.startInit();
        } else {
            new ValidityCheckTask(this.postInitTasks).run();
        }
    }

    /**
     * Runs the task now when the application data is loaded, otherwise once loading succeeds.
     */
    public void runAfterApplicationInitialized(Runnable runnable) {
        this.postInitTasks.runWhenReady(runnable);
    }

    public void addReceiverRegistration(ReceiverRegistration registration) {
        this.receivers.add(registration);
    }

    public void addLifecycleObserver(ReceiverRegistration registration) {
        addReceiverRegistration(registration);
    }

    public <T> LifecycleTransformer<T> lifecycleTransformer() {
        return bindToLifecycle();
    }

    public void handlePause() {
        for (ReceiverRegistration registration : this.receivers) {
            registration.unregister();
        }
    }

    public void onUiReady() {
    }

    public String getScreenName() {
        return getClass().getSimpleName();
    }

    public DialogHost getDialogManager() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.dialogManager.onDestroy();
    }

    @Override
    public void addDialog(Dialog dialog) {
        this.dialogManager.shownDialogs.add(dialog);
    }

    @Override
    public void removeDialog(Dialog dialog) {
        this.dialogManager.shownDialogs.remove(dialog);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public <T> LifecycleTransformer<T> getLoader() {
        return bindToLifecycle();
    }
}
