/*
 * Base screen for reading a book, extended once per engine through getReaderSdk. Most lifecycle
 * callbacks queue a task through runAfterApplicationInitialized, and drawer menu actions wait for
 * the drawer through runWhenDrawerClosed. readerController receives menu, key, click,
 * configuration and activity-result events. readerPresenter handles clicks first and refreshes
 * pages after synced annotation changes. lifecycleHandler lets onResume restart or close the
 * reader when static request flags are set. finish clears activeInstance if it refers to this
 * instance and runs a finish task before the platform finish.
 */
package com.ixrovel.android.reader.activities;

import timber.log.Timber;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.reader2.EbookEngineProvider;
import app.library.sync.SyncNotifier;
import app.reader.actions.ReaderActivityHost;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.PageRefreshTask;
import app.common.android.reader.restart.CloseReaderTask;
import app.reader.restart.ReaderRestarter;
import app.reader.restart.ReaderUiFinishTask;
import app.common.android.reader.tasks.AnnotationCallbacks;
import app.reader.callbacks.BookInfosHideTask;
import app.common.android.reader.tasks.BuyFullVersionTask;
import app.common.android.reader.tasks.DeactivateLicenseTask;
import app.common.android.reader.tasks.DisplayPreferencesState;
import app.common.android.reader.tasks.GoToTocTask;
import app.common.android.reader.tasks.NewIntentTask;
import app.reader.callbacks.PauseTask;
import app.reader.callbacks.ProgressHideTask;
import app.reader.callbacks.ReaderCleanupTask;
import app.common.android.reader.tasks.ReaderCreateTask;
import app.reader.callbacks.ResumeTask;
import app.common.android.reader.tasks.StartTask;
import app.common.android.reader.tasks.UpdateVersionTask;
import app.reader.annotation.ChunkReportListener;
import app.ui.util.ThemeManager;
import app.sync2.SyncReport;

import butterknife.BindView;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.BaseGlobalNavigationView;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.activities.ReaderNavigationView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.lang.ref.WeakReference;

public abstract class ReaderActivity extends MnoActivity {
    /**
     * Weak, so this static reference does not keep a finished activity alive. finish clears it
     * only when it still points at the instance being finished.
     */
    public static WeakReference<ReaderActivity> activeInstance;

    @Nullable
    @BindView(R.id.main_navigation_view)
    public ReaderNavigationView navigationView;

    /**
     * Built lazily in finish when null and a lifecycleHandler exists, then run on each call to
     * finish.
     */
    public ReaderUiFinishTask finishCallback;
    public AbstractBookReader readerPresenter;
    public ReaderActivityHost readerController;
    public ReaderRestarter lifecycleHandler;

    public abstract ReaderSDK getReaderSdk();

    @Override
    public ThemeManager.ThemePicker getAnimationStyle() {
        return ThemeManager.instance.bookReaderThemePicker;
    }

    @Override
    public int getMenuResId() {
        // Requires readerController to be a BaseReaderView; any other controller type makes this
        // cast throw.
        return ((app.reader.actions.BaseReaderView) this.readerController).getMenuId();
    }

    public void buyFullVersion() {
        runWhenDrawerClosed(new BuyFullVersionTask(this));
    }

    public void deactivateLicense() {
        runWhenDrawerClosed(new DeactivateLicenseTask(this));
    }

    @Override
    public void finish() {
        Timber.d("Finish... " + System.identityHashCode(this), new Object[0]);
        // The identity check keeps an older reader that is finishing from clearing the
        // registration of a newer one.
        if (activeInstance != null && activeInstance.get() == this) {
            activeInstance = null;
        }
        // Closing the reader launches its finish task (saves the position, closes the engine); the
        // callback runs before super.finish.
        if (this.finishCallback == null && this.lifecycleHandler != null) {
            // Without a lifecycleHandler and without a preset callback, finish skips straight to
            // the platform finish.
            this.finishCallback = new ReaderUiFinishTask(this.lifecycleHandler.readerUi, this.readerPresenter, this.readerController);
        }
        if (this.finishCallback != null) {
            this.finishCallback.run();
        }
        super.finish();
    }

    @Override
    public boolean onToolbarItemClick(MenuItem menuItem) {
        if (this.readerController != null) {
            return this.readerController.onOptionSelected(menuItem.getItemId(), getToolbar().getActionViewOf(menuItem));
        }
        return false;
    }

    public void goToProgress() {
        runWhenDrawerClosed(new ProgressHideTask(this));
    }

    public void goToTableOfContent() {
        runWhenDrawerClosed(new GoToTocTask(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // UpdateVersionTask's handler gets the first chance at the result; the controller sees
        // only results that handler does not consume.
        if (!UpdateVersionTask.resultHandler.handleActivityResult(requestCode, resultCode, intent) && this.readerController != null) {
            this.readerController.onActivityResultHandled(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer instead of leaving; the null task means nothing runs after it
        // closes.
        if (isDrawerOpen()) {
            runWhenDrawerClosed(null);
        } else {
            super.onBackPressed();
        }
    }

    public void onChunkProcessingReportChanged(SyncReport chunkProcessingReport) {
        // Refreshes the page only when the reader view exists and is initialized, and only when
        // the sync report contains annotation updates. The refresh is posted as a named background
        // task on the presenter, and readerPresenter must be non-null here.
        if (readerPresenter.getReaderView() != null && readerPresenter.getReaderView().isInitialized()) {
            if (chunkProcessingReport.hasAnnotationUpdates()) {
                readerPresenter.postBackgroundTask("RefreshAfterAnnotationsModifiedFromCloudSyncTask", new PageRefreshTask(readerPresenter));
            }
        }
    }

    public void onClick(View view) {
        Timber.d("onclick: " + getResources().getResourceName(view.getId()), new Object[0]);
        // The presenter handles the click first. If it is absent or declines, the controller
        // receives the click as an option, using the view's id.
        if (readerPresenter == null || !readerPresenter.onClick(view)) {
            if (readerController != null) {
                readerController.onOptionSelected(view.getId(), view);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.readerController != null) {
            this.readerController.onConfigurationChanged(configuration);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        Timber.d("onCreate " + System.identityHashCode(this), new Object[0]);
        // The window feature must be requested before super.onCreate, because Android accepts
        // feature requests only before any content is added.
        supportRequestWindowFeature(109);
        super.onCreate(bundle);
        runAfterApplicationInitialized(new ReaderCreateTask(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return this.readerController.prepareOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy " + System.identityHashCode(this), new Object[0]);
        if (readerPresenter != null) {
            readerPresenter.host.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The controller is asked first, and the base class only when the controller does not
        // handle the key. true means either one handled it.
        boolean handled = this.readerController != null ? this.readerController.onKeyDown(keyCode, keyEvent) : false;
        if (handled || super.onKeyDown(keyCode, keyEvent)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent keyEvent) {
        // Same order as onKeyDown: the controller first, then the base class.
        boolean handled = this.readerController != null ? this.readerController.onKeyUp(keyCode, keyEvent) : false;
        if (handled || super.onKeyUp(keyCode, keyEvent)) {
            return true;
        }
        return false;
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Timber.d("onNewIntent: " + intent, new Object[0]);
        runAfterApplicationInitialized(new NewIntentTask(this, intent));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return this.readerController.onOptionSelected(menuItem.getItemId(), null);
    }

    @Override
    public void onPause() {
        // PauseTask is queued before the base pause and ReaderCleanupTask after it.
        runAfterApplicationInitialized(new PauseTask(this));
        super.onPause();
        runAfterApplicationInitialized(new ReaderCleanupTask(this));
    }

    @Override
    public void onResume() {
        ReaderRestarter restarter = this.lifecycleHandler;
        if (restarter != null) {
            // Restart the reader when its engine or display settings changed,
            // otherwise close it if the device has been deactivated.
            boolean restarted = false;
            // The flag is static and shared by all instances. It is reset as soon as it is seen,
            // even when no book infos are loaded, so one request triggers one check.
            if (ReaderRestarter.reloadRequested) {
                ReaderRestarter.reloadRequested = false;
                Timber.d("restartIfReaderSDKChanged: " + System.identityHashCode(restarter), new Object[0]);
                BookInfos infos = restarter.presenter.bookInfos;
                if (infos != null) {
                    DisplayPreferencesState displayState = restarter.presenter.displayPreferencesState;
                    // A restart happens when the display preferences report a change, or when the
                    // engine resolved for the book now differs from the presenter's. For example,
                    // if the presenter runs RMSDK but another engine is resolved, the reader
                    // restarts with the new one.
                    boolean displayPreferencesChanged = displayState != null && restarter.presenter.displayPreferencesState.hasChanged();
                    ReaderSDK newReaderSdk = EbookEngineProvider.getInstance().resolveReaderSDK(infos);
                    Timber.d("In restartIfReaderSDKChanged, BookReader: " + EbookEngineProvider.getInstance().createReaderForBook(infos), new Object[0]);
                    Timber.d("In restartIfReaderSDKChanged, bookInfos.getReaderSDK: " + infos.readerSdk);
                    Timber.d("In restartIfReaderSDKChanged, newBookReaderSDK: " + newReaderSdk);
                    boolean readerSdkChanged = restarter.presenter.readerSDK != newReaderSdk;
                    Timber.d("readerDisplayPreferencesChanged: " + displayPreferencesChanged);
                    Timber.d("readerSdkChanged: " + readerSdkChanged);
                    if (displayPreferencesChanged || readerSdkChanged) {
                        Timber.d("bookReaderPresenter.restart");
                        restarter.restart(newReaderSdk, null);
                        restarted = true;
                    }
                }
            }
            // The close check runs only when no restart happened. After a restart, finishRequested
            // stays set until a later resume.
            if (!restarted) {
                ReaderRestarter current = this.lifecycleHandler;
                if (ReaderRestarter.finishRequested) {
                    ReaderRestarter.finishRequested = false;
                    Timber.d("closeIfDeviceDeactivated: " + System.identityHashCode(current), new Object[0]);
                    // The close is posted to the reader view's UI thread instead of running
                    // inline.
                    current.readerView.runOnUi(new CloseReaderTask(current.presenter));
                }
            }
        }
        // The base resume runs after the restart or close decision, and ResumeTask is queued last.
        super.onResume();
        runAfterApplicationInitialized(new ResumeTask(this));
    }

    @Override
    public void onStart() {
        Timber.d("onStart " + System.identityHashCode(this), new Object[0]);
        super.onStart();
        runAfterApplicationInitialized(new StartTask(this));
    }

    @Override
    public void onStop() {
        Timber.d("onStop " + System.identityHashCode(this), new Object[0]);
        super.onStop();
    }

    public void openBookInfos() {
        runWhenDrawerClosed(new BookInfosHideTask(this));
    }

    @Override
    public SyncNotifier createToolbarPresenter() {
        return new ChunkReportListener(this, new AnnotationCallbacks(this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout set through this method also installs the support toolbar, so subclasses
        // get it without calling it themselves.
        setupSupportToolbar();
    }

    public void updateVersion() {
        runWhenDrawerClosed(new UpdateVersionTask(this));
    }

    @Override
    @Nullable
    public BaseGlobalNavigationView getNavigationView() {
        return navigationView;
    }

    @Override
    public int getToolbarLayoutId() {
        return R.id.toolbar;
    }
}
