/*
 * Base activity for the library screens: it wires the toolbars and navigation drawer, moves
 * between screens, runs permission prompts, and hooks analytics, sync receivers and resource
 * release into the lifecycle. Each lifecycle callback refreshes the inherited application
 * reference and the paused flag, while onCreate and onResume hand their heavier work to runnables
 * that wait until the application is initialized. Most navigation goes through runWhenDrawerClosed
 * and launchUniqueIntent, so a screen change waits for the drawer and reuses an existing activity
 * instance. A permission request is stored by checkPermissions and answered in
 * onRequestPermissionsResult when the request code matches. Subclasses supply the title and can
 * override the menu, toolbar and navigation hooks, which return 0 or null here.
 */
package com.ixrovel.android.library.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import app.sync2.CloudAccountListener;
import app.eula.AppUtils;
import app.core.main.auth.defaults.DefaultLoginCallbacks;
import app.init.PageViewEvent;
import app.pair.BookariCloudSyncRunnable;
import app.pair.DisplayRefreshConsumer;
import app.pair.GotoBookstoreRunnable;
import app.pair.GotoCatalogsRunnable;
import app.pair.InitActivityRunnable;
import app.pair.RestartAppCallback;
import app.pair.ResumeRunnable;
import app.pair.SyncErrorReceiver;
import app.pair.SyncPreferencesRunnable;
import app.pair.SyncRefreshRunnable;
import app.pair.ToastRunnable;
import app.pair.TrueSupplier;
import app.cloud.sync.CloudSyncProvider;
import app.documents.tasks.AndroidLibDataManager;
import app.documents.tasks.RecentBooksManager;
import app.dropbox.DropboxManager;
import app.library.sync.SyncNotifier;
import app.dialog.permission.PermissionDialogListener;
import app.dialog.permission.PermissionHelper;
import login.model.LoginCallbacks;
import app.cloud.sync2.SyncDialogManager;
import app.ui.util.AndroidUtils;
import app.ui.util.Permissions2;
import app.ui.util.ReceiverRegistration;
import app.ui.util.ThemeManager;
import app.ui.util.ViewUtils2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.ixrovel.android.explorer.FileExplorerActivityMultiSources;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.view.Toolbar;
import com.ixrovel.android.prefs.activities.EditIxrovelSyncPreferences;
import com.ixrovel.android.prefs.activities.EditPreferences;
import com.ixrovel.android.view.CustomDrawerLayout;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.util.network.NetworkUtils;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.Objects;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.log.Logger;

/**
 * Subclasses must supply getTitleText and can override the hooks below, most of which do nothing
 * or return 0 or null in this class.
 */
public abstract class MnoActivity extends MnoLifecycleActivity implements Toolbar.OnToolbarListener, CloudAccountListener {

    /**
     * Filled by ButterKnife at the end of setContentView and null when the layout has no drawer,
     * so every use checks for null first.
     */
    @BindView(R.id.drawer_layout)
    @Nullable
    public CustomDrawerLayout drawerLayout;
    /**
     * Looked up lazily by getToolbar, and only after content is set, since it reads the view tree.
     */
    public Toolbar toolbar;
    @Nullable
    public androidx.appcompat.widget.Toolbar supportToolbar;
    public boolean documentInfosDetailsOpened;
    public RecentBooksManager navigationPresenter;
    public DropboxManager dropboxHelper;
    public ActionBar actionBar;
    public Handler uiHandler;

    /**
     * Static, so it is shared by every instance; each onCreate resets it to false.
     */
    public static boolean initialized = false;

    /**
     * Null when the no-argument constructor is used.
     */
    public final MnoActivityType activityType;

    /**
     * Set to true in onPause and back to false in onStart, onRestart and onResume.
     */
    public boolean paused;
    /**
     * Its receivers are unregistered in every onPause while it is non-null.
     */
    public SyncDialogManager preferenceStore;
    public SyncNotifier toolbarPresenter;

    public abstract String getTitleText();

    public MnoActivity() {
        this(null);
    }

    public MnoActivity(MnoActivityType activityType) {
        this.activityType = activityType;
    }

    @Nullable
    public BaseGlobalNavigationView getNavigationView() {
        return null;
    }

    public void onCheckedApplicationValidity() {
    }

    public LoginCallbacks getDefaultThemeStyle() {
        Objects.requireNonNull(application.licenseManager);
        return DefaultLoginCallbacks.instance;
    }

    public ThemeManager.ThemePicker getAnimationStyle(){
        return ThemeManager.Pickers.defaultPicker;
    }

    public Toolbar getToolbar() {
        if (toolbar == null) {
            toolbar = findViewByIdSafe(Toolbar.class, getToolbarLayoutId());
        }
        return toolbar;
    }

    /**
     * Reopens the screen stored under LAST_OPEN_TAB. An unreadable or unknown name falls back to
     * Library, and so do WebStore and Catalogs when there is no mobile connection. For example, a
     * stored "Catalogs" with no connection ends in gotoLibrary. Settings and Note map to gotoHome
     * and gotoNotebook, which in this class only log.
     */
    public void restoreLastTab() {
        MnoActivityType lastTab;
        final MnoActivityType defaultTab = MnoActivityType.Library;
        try {
            String deftabName = defaultTab.name();
            // valueOf throws for a name that matches no constant, and getPreferences3 throws if
            // application is still null; both land in the catch below.
            lastTab = MnoActivityType.valueOf(getPreferences3().getString("LAST_OPEN_TAB", deftabName));

        } catch(Exception e) {
            Log.e("MnoActivity", "Cannot restore last tab activity: " + e.getMessage());
            lastTab = defaultTab;
        }

        // if last tab was an online tab and we don't have internet connexion => go to library
        MnoActivityType currentTab = lastTab;
        if (lastTab == MnoActivityType.WebStore || lastTab == MnoActivityType.Catalogs) {
            boolean networkAvailable = isNetworkAvailable();
            if (networkAvailable) {
                Objects.requireNonNull(application.licenseManager);
            } else {
                currentTab = defaultTab;
            }
        }
        switch (currentTab) {
            case Library:
                gotoLibrary();
                break;
            case Settings:
                gotoHome();
                break;
            case Note:
                gotoNotebook();
                break;
            case Catalogs:
                gotoCatalogs();
                break;
            case WebStore:
                gotoBookstore();
                break;
            default:
                gotoLibrary();
                break;
        }
    }


    public int getToolbarId() {
        return R.id.toolbar_actionbar;
    }

    /**
     * A toolbar id of -1 skips the lookup. The result is null when the layout has no such view,
     * and later calls return the cached toolbar without looking it up again.
     */
    public androidx.appcompat.widget.Toolbar setupSupportToolbar() {
        int toolbarId = getToolbarId();
        if (toolbarId != -1 && supportToolbar == null) {
            supportToolbar = findViewById(toolbarId);
            if (supportToolbar != null) {
                supportToolbar.setNavigationIcon(getLogoResId());
                setSupportActionBar(supportToolbar);
            }
        }

        return supportToolbar;
    }

    /**
     * The isInitialized guard makes repeat calls, one per onResumeSafely, do nothing after the
     * first.
     */
    public final void initFacebook() {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(getApplication(), getString(R.string.facebook_application_id));
        }
    }

    public boolean isCloudReady() {
        // Needs both a mobile connection and a valid cloud subscription; the app model is cast to
        // AndroidLibDataManager.
        return isNetworkAvailable() && ((AndroidLibDataManager) getAppModel()).cloudService.isSubscriptionValid();
    }

    public boolean isNetworkAvailable() {
        // Only a mobile connection counts here, and every online check in this class goes through
        // it.
        return NetworkUtils.instance.isMobileConnected();
    }

    public boolean isDrawerOpen(){
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void tintMenu(final Menu menu){
        ViewUtils2.setMenuIconColor(menu, ViewUtils2.resolveColorAttr(this, R.attr.actionBarMenuColor));
    }

    /**
     * Calls super.onResume rather than this.onResume, so ResumeRunnable is not queued and paused
     * is not reset; failures in super are reported and swallowed.
     */
    public void onResumeSafely() {
        try {
            super.onResume();
        } catch (Exception e) {
            AppUtils.Helpers.reportThrowable(e);
        }
        initFacebook();
    }

    public void avatarClicked() {
        runWhenDrawerClosed(new SyncPreferencesRunnable(this));
    }

    /**
     * Runs only when the library manager asks for a cover flush. The supplier runs on the io
     * scheduler and the display refresh runs on the main thread, bound to this activity's
     * lifecycle through bindToLifecycle. Errors go to RxJava's missing-error handler.
     */
    public void flushCoversIfNeeded() {
        AndroidLibDataManager libraryManager = application.libraryManager;
        if (libraryManager != null && libraryManager.flushCoverCache) {
            Observable.fromSupplier(new TrueSupplier(this))
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisplayRefreshConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
        }
    }

    /**
     * Without a connection it shows the internet-needed dialog instead of opening the web view.
     */
    public void gotoAdobeTests(final View view) {
        if (isNetworkAvailable()) {
            final Intent intent = WebViewActivity.createIntent(this, getString(R.string.adobe_test_url), getString(R.string.adobe_test), false);
            // Read by WebViewActivity to choose its own web client.
            intent.putExtra("INTERNAL_WEBCLIENT", true);
            startActivity(intent);
        } else {
            showWifiActivationAlert();
        }
    }

    public void gotoBookstore() {
        runWhenDrawerClosed(new GotoBookstoreRunnable(this));
    }

    public void gotoCatalogs() {
        runWhenDrawerClosed(new GotoCatalogsRunnable(this));
    }

    public void gotoDropboxExplorer() {
        Intent intent = new Intent(this, FileExplorerActivityMultiSources.class);
        // Selects the Dropbox tab in the multi-source explorer.
        intent.putExtra("tab", "dropbox");
        launchUniqueIntent(intent);
    }

    public void gotoDropboxExplorerIfPossible() {
        // Creates a fresh manager on each call and replaces the previous one in the field.
        dropboxHelper = new DropboxManager(this);
        dropboxHelper.openDropboxExplorer(this);
    }

    /**
     * Without storage permission it shows the rationale dialog and returns without opening the
     * explorer; RestartAppCallback is what the helper gets for the outcome.
     */
    public void gotoExplorer() {
        if (!Permissions2.hasStoragePermission(this)) {
            PermissionHelper permissionHelper = new PermissionHelper(new RestartAppCallback(this), this);
            permissionHelper.showRationaleDialog(new PermissionDialogListener(permissionHelper));
            return;
        }

        launchUniqueActivity(FileExplorerActivityMultiSources.class);
    }

    /** The request whose system permission prompt is showing; its result goes back to it. */
    public app.dialog.permission.PermissionRequest pendingPermissionRequest;

    /**
     * Asks the system for the request's permissions not yet held; when all are held the request
     * gets its result at once.
     */
    public void checkPermissions(app.dialog.permission.PermissionRequest request) {
        // Collects only the permissions not yet granted, so the system prompt asks for just those.
        java.util.List<String> missing = new java.util.ArrayList<>();
        for (String permission : request.getPermissions()) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // When nothing is missing, every requested permission is reported as granted and the
            // denied list is empty, without a system prompt.
            request.onRequestPermissionsResult(java.util.Arrays.asList(request.getPermissions()), new java.util.ArrayList<String>());
            return;
        }
        // Only one request is held at a time, so a second call before the result arrives replaces
        // the first.
        pendingPermissionRequest = request;
        androidx.core.app.ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), request.getRequestCode());
    }

    /**
     * Ignores results whose code differs from the pending request's. Clearing the field before the
     * callback lets that callback start a new request. For example, permissions [A, B] with
     * results [GRANTED, DENIED] give granted [A] and denied [B]; empty arrays give two empty
     * lists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        app.dialog.permission.PermissionRequest request = pendingPermissionRequest;
        if (request == null || request.getRequestCode() != requestCode) {
            return;
        }
        pendingPermissionRequest = null;
        java.util.List<String> granted = new java.util.ArrayList<>();
        java.util.List<String> denied = new java.util.ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        request.onRequestPermissionsResult(granted, denied);
    }

    /**
     * Opens the same preferences screen as gotoSettings.
     */
    public void gotoHelp() {
        Log.i("MnoActivity", "gotoHelp");
        launchUniqueActivity(EditPreferences.class);
    }

    public void gotoHome() {
        Log.i("MnoActivity", "gotoHome");
    }

    public void gotoLibrary() {
        Log.i("MnoActivity", "gotoLibrary");
        // Go to library
        launchUniqueActivity(LibraryActivity.class);
    }

    public void gotoMyAccount() {
        Log.i("MnoActivity", "gotoMyAccount");
        launchUniqueActivity(EditIxrovelSyncPreferences.class);
    }

    public void gotoNotebook() {
        Log.i("MnoActivity", "gotoNotebook");
    }

    public void gotoSettings() {
        Log.i("MnoActivity", "gotoSettings");
        launchUniqueActivity(EditPreferences.class);
    }

    public void hideActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }
    }

    @Override
    public void onActivateCloudAccount() {
    }

    @Override
    public void onDisableCloudAccount() {
    }

    public <T extends Activity> void launchUniqueActivity(Class<T> class1) {
        Intent intent = new Intent(this, class1);
        launchUniqueIntent(intent);
    }

    /**
     * REORDER_TO_FRONT brings an existing instance of the target forward instead of stacking a new
     * one, and NO_ANIMATION plus overridePendingTransition(0, 0) suppress the transition on both
     * sides.
     */
    public void launchUniqueIntent(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * The progress is scaled by 10 and truncated, so 4.57 becomes 45. The navigation view's
     * refresh icon follows the same visible flag when a subclass provides one.
     */
    public void notifyGlobalProgress(double progress, boolean visible) {
        MaterialProgressBar globalProgress = (MaterialProgressBar) findViewById(R.id.global_sync_progress);
        ViewUtils2.setInvisibilityFlag(globalProgress, visible);
        ViewUtils2.setProgressCompat(globalProgress, (int) (progress * 10.0));
        BaseGlobalNavigationView navigationView = getNavigationView();
        if (navigationView != null) {
            navigationView.updateRefreshIcon(visible);
        }
    }

    @Override
    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle bundle) {
        // The theme is applied before super.onCreate so it is in place before any view is
        // inflated.
        ThemeManager.applyTheme(this, getAnimationStyle());
        super.onCreate(bundle);
        this.uiHandler = new Handler();
        // Activity setup waits for application initialization, and initialized is then reset for
        // the new instance.
        this.runAfterApplicationInitialized(new InitActivityRunnable(this));
        initialized = false;
        // Listens for DOWNLOAD_BOOK_FAILED broadcasts through a registration kept by
        // addReceiverRegistration.
        addReceiverRegistration(new ReceiverRegistration(this, new SyncErrorReceiver(this),
                new IntentFilter("DOWNLOAD_BOOK_FAILED")));
        // Google analytics
        if (application.analyticsManager != null) {
            // Paired with reportActivityStop in onStop; analytics failures are only logged.
            try {
                GoogleAnalytics.getInstance(application.analyticsManager.context).reportActivityStart(this);
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        final int menuResId = getMenuId();
        // A menu id of 0 leaves the menu empty, but returning true still lets the menu be shown.
        if (menuResId != 0) {
            getMenuInflater().inflate(menuResId, menu);
            tintMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onToolbarItemClick(MenuItem menuItem) {
        // Returning false reports the click as not handled.
        return false;
    }

    public int getMenuId() {
        return 0;
    }

    /**
     * The given context is released when this activity is destroyed. Callable from any thread
     * (DRM imports register from their background thread); the lifecycle is observed from the main one.
     */
    public void registerReleaseContextListener(final app.ui.util.Releasable releasable) {
        // The lifecycle observer is added on the main thread; when this is already called there,
        // runOnUiThread adds it at once.
        runOnUiThread(() -> getLifecycle().addObserver(new androidx.lifecycle.DefaultLifecycleObserver() {
            @Override
            public void onDestroy(androidx.lifecycle.LifecycleOwner owner) {
                releasable.release();
            }
        }));
    }

    @Override
    public void onDestroy() {
        // As in onStart and onResume, an exception from super is reported instead of crashing the
        // activity.
        try {
            super.onDestroy();
        } catch (Exception e) {
            AppUtils.Helpers.reportThrowable(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
        // The application reference is refreshed before handlePause runs.
        this.application = (BookariApplication) getApplication();
        handlePause();
        // The sync receivers registered by ResumeRunnable are released while paused.
        if (this.preferenceStore != null) {
            this.preferenceStore.unregisterReceivers();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        this.application = (BookariApplication) getApplication();
        this.paused = false;
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            AppUtils.Helpers.reportThrowable(e);
        }
        this.application = (BookariApplication) getApplication();
        this.paused = false;

        // The rest of resume, including the sync receivers dropped in onPause, waits until the
        // application is initialized.
        runAfterApplicationInitialized(new ResumeRunnable(this));
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
            AppUtils.Helpers.reportThrowable(e);
        }
        this.application = (BookariApplication) getApplication();
        this.paused = false;

        // Cached here because the support action bar exists only after setContentView has run
        // setupSupportToolbar.
        actionBar = getSupportActionBar();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (application.analyticsManager != null) {
            try {
                GoogleAnalytics.getInstance(application.analyticsManager.context).reportActivityStop(this);
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    public void onLoadingDataFinished() {
    }

    /**
     * uiHandler is created in onCreate, so this must not be called before it.
     */
    public void postDelayed(Runnable runnable, long millis) {
        uiHandler.postDelayed(runnable, millis);
    }

    public void refreshDisplay(){
    }

    /**
     * Runs the task now when there is no drawer or it is closed. Otherwise it closes the drawer
     * with animation and runs the task once the drawer is idle. In e-ink mode the task runs first
     * and the drawer closes without animation.
     */
    public void runWhenDrawerClosed(Runnable runnable) {
        if (this.drawerLayout == null || !isDrawerOpen()) {
            if( runnable != null) {
                runnable.run();
            }
            return;
        }
        if (!ThemeManager.isEinkMode()) {
            drawerLayout.runWhenIdle(runnable);
        } else if (runnable != null) {
            runnable.run();
        }
        drawerLayout.closeDrawer(GravityCompat.START, ! ThemeManager.isEinkMode());
    }

    public SyncNotifier createToolbarPresenter() {
        // isFinishing is passed as a supplier, so the notifier can check it later.
        return new SyncNotifier(this, this::isFinishing);
    }

    public void restart() {
        SparseArray<Integer> savedHeights = AndroidUtils.savedActionBarHeights;
        // Rebuilds this activity in place; the saved heights are read but not passed on.
        recreate();
    }

    /**
     * Returns null when no view has this id or when the view is of another class; a failed cast is
     * logged rather than thrown.
     */
    public <T extends View> T findViewByIdSafe(Class<T> viewClass, int id) {
        View view = findViewById(id);
        try {
            return viewClass.cast(view);
        } catch (ClassCastException e) {
            Log.e("MnoActivity", "" + e.getMessage(), e);
            return null;
        }
    }

    @Override
    public void setContentView(int id) {
        super.setContentView(id);
        if (getToolbarLayoutId() != 0 && getToolbar() != null) {
            Toolbar toolbar = getToolbar();
            toolbar.setOnToolbarListener(this);
            if (getMenuResId() != 0) {
                getMenuInflater().inflate(getMenuResId(), toolbar);
            }
        }
        setupSupportToolbar();
        ButterKnife.bind(this, getWindow().getDecorView());
    }

    public int getToolbarLayoutId() {
        return 0;
    }

    public int getMenuResId() {
        return 0;
    }

    /**
     * A null intent recreates this activity; otherwise this one finishes and the given intent
     * starts in its place.
     */
    public void restart(Intent intent) {
        SparseArray<Integer> savedHeights = AndroidUtils.savedActionBarHeights;
        if (intent == null) {
            recreate();
            return;
        }
        finish();
        startActivity(intent);
    }

    public void setDocumentInfosDetailsOpened() {
        documentInfosDetailsOpened = true;
    }

    public void showActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && !actionBar.isShowing()) {
            actionBar.show();
        }
    }

    /**
     * Posted to the UI thread, so it can be called from any thread.
     */
    public void showToast(final String text, final int length) {
        runOnUiThread(new ToastRunnable(this, text, length));
    }

    /**
     * Uses Toast.LENGTH_LONG by default.
     */
    public void showToast(final int resId) {
        showToast(getString(resId), Toast.LENGTH_LONG);
    }

    public void showToast(int resId, int length) {
        showToast(getString(resId), length);
    }

    public void showWifiActivationAlert() {
        AppUtils.Helpers.showInternetNeededDialog(this);
    }

    /**
     * Gets the logo resource id
     *
     * @return int
     */
    public int getLogoResId() {
        return ViewUtils2.resolveResourceAttr(this, R.attr.reader_actionbar_logo);
    }

    public CloudSyncProvider getAppModel() {
        // Null until application is set.
        return application != null ? application.libraryManager : null;
    }

    /**
     * Assumes application is already set and throws otherwise.
     */
    public SharedPreferences getPreferences3() {
        BookariApplication application = this.application;
        return application.getPreferences();
    }

    /**
     * Same as synchronize(false), which marks the sync as not started by the user.
     */
    public final void synchronize() {
        synchronize(false);
    }

    public final void synchronize(final boolean fromUser) {
        // fromUser is handed to SyncRefreshRunnable, which runs on the UI thread.
        runOnUiThread(new SyncRefreshRunnable(this, fromUser));
    }

    public final void synchronizeCloud() {
        runOnUiThread(new BookariCloudSyncRunnable(this));
    }

    public void trackEvent(String category, String action, String label, int value) {
        application.postTrackEvent(category, action, label, value);
    }

    public void trackEvent(final String category, final String action, final String label) {
        BookariApplication.trackEvent(category, action, label);
    }

    /**
     * A null application fails here on the caller's thread; the page view itself is sent on the io
     * scheduler.
     */
    public void trackPageView(String pageName) {
        BookariApplication application = this.application;
        Objects.requireNonNull(application);
        Schedulers.io().scheduleDirect(new PageViewEvent(application, pageName));
    }

    public void onBookOpened(int bookId) {
    }

    public void onRefreshRequested() {
    }
}
