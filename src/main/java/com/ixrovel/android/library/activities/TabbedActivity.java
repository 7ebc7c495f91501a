/*
 * Base screen for the library's tabbed activities: it inflates the subclass layout, and when a
 * navigation drawer is present it wires the drawer, a load-notification receiver and a queue of
 * start-up popups. Navigation actions are deferred through runWhenDrawerClosed so they run once
 * the drawer is out of the way. Popups are shown one at a time: each dismissal calls back into
 * showNextPopup, which pulls the next prompt that wants to appear. The lifecycle methods tie these
 * pieces together: onCreate builds them, onStart may offer a first cloud sync, onPause dismisses
 * popups and unregisters the receiver, and onDestroy unregisters it too.
 */
package com.ixrovel.android.library.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import app.popup.BuyPromptPolicy;
import app.popup.GlobalPopupDismissListener;
import app.popup.LoginPrompt;
import app.popup.PopupPrompt;
import app.popup.TipsManager;
import app.popup.WhatsNewManager;
import app.ui.util.ReceiverRegistration;
import app.ui.util.ThemeManager;
import app.ui.util.ViewUtils2;
import app.base.android.library.activities.CloudAccountChangedRunnable;
import app.base.android.library.activities.ContactsRunnable;
import app.base.android.library.activities.LoadNotifyListener;
import app.base.android.library.activities.NavDrawerInfoCallable;
import app.base.android.library.activities.NavDrawerInfoConsumer;
import app.base.android.library.activities.NightModeToggleRunnable;
import app.base.android.library.activities.ResumeRunnable;
import app.pair.SyncOnClickListener;
import app.pair.TabbedStartRunnable;
import app.library.sync.SyncNotifier;
import app.library.sync.TabbedSyncNotifier;
import app.eula.AppUtils;
import app.license.LicenseManager;
import app.library.LibraryDataManager;
import app.marketing.popup.MarketingPopup;
import app.update.UpdateChecker;
import app.sharing.CloudShareService;
import app.io.Constants;
import androidx.appcompat.app.ActionBarDrawerToggle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hw.cookie.document.model.DocumentType;
import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.android.license.marketing.OperationType;
import com.ixrovel.android.popups.RateMePopup;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.exceptions.CloudApiException;
import com.ixrovel.cloud.model.EndUserSubscription;

import io.reactivex.rxjava3.internal.functions.Functions;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A library activity that has a navigation drawer and a menu.
 */
public abstract class TabbedActivity extends MnoActivity implements GlobalPopupDismissListener {
    public static final int NONE = 0;

    public CloudShareService dataManager;
    public ActionBar actionBar2;

    @BindView(R.id.main_navigation_view)
    @Nullable
    public GlobalNavigationView navigationView;
    public ReceiverRegistration loadDataReceiver;

    /**
     * Actions deferred by postAction while paused, keyed by id; a second action posted under the
     * same id replaces the first.
     */
    public Map<String, Runnable> pendingActions = new HashMap<>();
    /**
     * Start-up prompts in priority order; showNextPopup consumes entries from the front, so each
     * prompt is considered at most once per activity instance.
     */
    public List<PopupPrompt> popupQueue = new ArrayList<>();

    public TabbedActivity(MnoActivityType syncPolicy) {
        super(syncPolicy);
    }

    public abstract int getLayoutResId();

    public abstract int getTitleResId();

    public boolean handleBack() {
        getDefaultThemeStyle();
        return false;
    }

    public DocumentType getDocumentType() {
        return null;
    }

    /**
     * Queues the runnable under the given id while the activity is paused,
     * otherwise runs it at once.
     *
     * @param r The Runnable that will be executed.
     */
    public void postAction(String id, Runnable r) {
        // While paused nothing runs here, so a queued action only runs if something later takes it
        // out of pendingActions; when not paused a null runnable is simply ignored.
        if (paused) {
            pendingActions.put(id, r);
        } else {
            int mode = Constants.DEFAULT_VALUE;
            if (r != null) {
                r.run();
            }
        }
    }

    public boolean handleMenuItem(int itemId) {
        return false;
    }

    @Override
    public void gotoHome() {
        runWhenDrawerClosed(() -> super.gotoHome());
    }

    @Override
    public void gotoLibrary() {
        runWhenDrawerClosed(() -> super.gotoLibrary());
    }

    @Override
    public void gotoNotebook() {
        runWhenDrawerClosed(() -> super.gotoNotebook());
    }

    @Override
    public void gotoSettings() {
        runWhenDrawerClosed(() -> super.gotoSettings());
    }

    public void contactsClicked() {
        runWhenDrawerClosed(new ContactsRunnable(this));
    }

    /**
     * Configures drawer entries and the toggle; it is scheduled from onCreate only after
     * application initialization, because it reads the license manager from the application.
     */
    public void setupNavDrawer() {
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        LicenseManager licenseManager = application.licenseManager;
        navigationView.setHomeAccessVisible(false);
        // Fails fast with a NullPointerException if the license manager has no store.
        Objects.requireNonNull(licenseManager.store);
        navigationView.setCatalogsAccessVisible(true);
        Objects.requireNonNull(licenseManager.store);
        navigationView.setWebstoreAccessVisible(false);
        ViewUtils2.setVisibilityFlag(navigationView.themeItem, true);
        navigationView.setNightMode(ThemeManager.isCssEnabled());

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, supportToolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                // Nav drawer info is reloaded each time the drawer opens, not only at setup.
                TabbedActivity.this.refreshNavDrawerInfos();
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        // 8388611 is GravityCompat.START
        drawerLayout.closeDrawer(8388611, !ThemeManager.isEinkMode());
        refreshNavDrawerInfos();
    }

    public void refreshNavDrawerInfos() {
        if (navigationView != null) {
            NavDrawerInfoCallable infoCallable = new NavDrawerInfoCallable(this);
            // The info callable runs on the IO scheduler and its int array result is delivered to
            // the consumer on the main thread; the lifecycleTransformer composition binds the
            // subscription to this activity, and errors go to RxJava's missing-error handler.
            Observable.fromCallable(infoCallable).compose(this.<int[]>lifecycleTransformer())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NavDrawerInfoConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
        }

        ViewUtils2.setVisibilityFlag(this.navigationView.synchroArea, false);
    }

    @Override
    public SyncNotifier createToolbarPresenter() {
        return new TabbedSyncNotifier(this);
    }

    public void onSyncStatusChanged(String type, boolean finished) {
    }

    public void finishAll() {
        MnoActivity.initialized = true;
        finish();
    }

    /**
     * Logs the failure, then reports a wrapped exception whose message carries the URL, plus the
     * cloud subscription as JSON when the cause is a CloudApiException.
     */
    public void notifyCloudErrorConnection(String url, Exception e) {
        Log.e("TabbedActivity", e.getClass().getName() + " Connection problem with Example Cloud " + e.getMessage(), e);
        String message = "Error connection: url " + url;
        if (e instanceof CloudApiException) {
            message += ", cloudUsageStatistics: " + ((LibraryDataManager) getAppModel()).cloudService.getSubscription().toJson();
        }

        AppUtils.Helpers.reportThrowable(new Exception(message, e));
    }

    public void displayCloudErrorConnection() {
        Toast.makeText(this, R.string.error_connection_failed, Toast.LENGTH_SHORT).show();
    }

    public void refreshFragment() {
    }

    /**
     * Stops a spinning toolbar icon and re-enables its button; if the toolbar has no view with
     * that id, nothing happens.
     */
    public void clearButtonAnimation(int id) {
        View button = getToolbar().findViewById(id);
        if (button != null) {
            ImageView icon = (ImageView) button.findViewById(android.R.id.icon);
            if (icon != null && icon.getAnimation() != null) {
                icon.getAnimation().cancel();
                icon.setAnimation(null);
            }
            button.setEnabled(true);
        }
    }

    public void toggleNightMode() {
        Runnable switchNightMode = new NightModeToggleRunnable(this);
        runWhenDrawerClosed(switchNightMode);
    }

    public void notifyDataSetChanged() {
    }

    @Override
    public void onActivateCloudAccount() {
        // Cloud account callbacks may arrive off the main thread, so the UI update is posted to
        // the UI thread.
        runOnUiThread(new CloudAccountChangedRunnable(this));
    }

    @Override
    public void onDisableCloudAccount() {
        runOnUiThread(new CloudAccountChangedRunnable(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutResId();
        // A layout id of 0 means the subclass sets its own content, so inflation is skipped.
        if (layoutId != 0) {
            setContentView(layoutId);
        }

        // Everything below depends on the drawer; without a navigation view there is no receiver,
        // no popup queue and no drawer setup.
        if (this.navigationView != null) {
            ButterKnife.bind(this.navigationView, this.navigationView);
            this.navigationView.setNavigationActionClient(this);
            loadDataReceiver = new ReceiverRegistration(
                    this,
                    new LoadNotifyListener(this),
                    new IntentFilter("com.ixrovel.android.library.services.INTENT_LOAD_NOTIFY")
            );
            String msg = "initLoadDataReceiver, intent: " + loadDataReceiver.register();

            // The insertion order here is the order in which showNextPopup tries the prompts:
            // login, what's new, marketing, update, buy prompt, tips, rate me.
            popupQueue.add(new LoginPrompt(application, this));
            popupQueue.add(new WhatsNewManager(application, this));
            popupQueue.add(new MarketingPopup(application.libraryManager.readerSettings, this, OperationType.NEW_APP_NAME));
            popupQueue.add(new UpdateChecker(application, this));
            popupQueue.add(new BuyPromptPolicy(application, this));
            popupQueue.add(new TipsManager(this, getPreferences3()));
            popupQueue.add(new RateMePopup(this));

            dataManager = ((LibraryDataManager) getAppModel()).cloudShareService;
            runAfterApplicationInitialized(new TabbedStartRunnable(this));
            runAfterApplicationInitialized(this::setupNavDrawer);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadDataReceiver != null) {
            loadDataReceiver.unregister();
        }
    }

    @Override
    public void onPause() {
        // Open global popups are dismissed before the activity pauses.
        GlobalPopupDismissListener.dismissAll();
        super.onPause();
        if (loadDataReceiver != null) {
            loadDataReceiver.unregister();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        runAfterApplicationInitialized(new ResumeRunnable(this));
    }

    @Override
    public void onGlobalPopupDismissed() {
        showNextPopup();
    }

    /**
     * Walks the queue from the front and removes every prompt it passes; the first prompt whose
     * shouldShow is true is shown, removed, and the walk stops. For example, if the login prompt
     * declines and the what's-new prompt accepts, both leave the queue and five remain for the
     * next dismissal.
     */
    public final void showNextPopup() {
        Iterator<PopupPrompt> iterator = popupQueue.iterator();
        while (iterator.hasNext()) {
            PopupPrompt popupPrompt = iterator.next();
            if (popupPrompt.shouldShow()) {
                popupPrompt.show(this);
                iterator.remove();
                break;
            }
            iterator.remove();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.actionBar2 = getSupportActionBar();
        if (this.actionBar2 != null) {
            this.actionBar2.setHomeAsUpIndicator(R.drawable.ic_menu_main);
            this.actionBar2.setDisplayHomeAsUpEnabled(true);
            this.actionBar2.setTitle(getTitleResId());
            this.actionBar2.setDisplayShowTitleEnabled(true);
        }
        // The static sync flag is cleared before the dialog is built, so the first-sync question
        // is asked only once.
        if (BackgroundSyncService.syncing) {
            BackgroundSyncService.syncing = false;
            getDefaultThemeStyle();
            AlertDialog.Builder builder = AppUtils.Helpers.createDialogBuilder(this);

            Object[] objArr = new Object[1];
            EndUserSubscription subscriptions = ((LibraryDataManager) getAppModel()).cloudService.getSubscription();
            String str = "";
            if (subscriptions != null) {
                // The dialog names the user's display name when a user is present, otherwise the
                // account name; with no subscription the name is left empty.
                str = subscriptions.getUser() != null ? subscriptions.getUser().getDisplayName() : subscriptions.getAccountName();
            }
            objArr[0] = str;

            builder.setMessage(getString(R.string.ixrovel_cloud_first_sync, objArr))
                    .setNegativeButton(R.string.no, null)
                    .setPositiveButton(R.string.yes, new SyncOnClickListener(this));
            AppUtils.Helpers.showBuilderOnUi(this, builder);
        }
    }

    @Override
    @Nullable
    public BaseGlobalNavigationView getNavigationView() {
        return this.navigationView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (handleMenuItem(item.getItemId())) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Objects.requireNonNull(GlobalPopupDismissListener.resultDispatcher.listener);
        super.onNewIntent(intent);
        // Passing 0 for both animations disables the transition when the activity is brought back
        // with a new intent.
        overridePendingTransition(NONE, NONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The global result dispatcher gets the first chance; the superclass only sees results the
        // dispatcher reports as unhandled.
        if (!GlobalPopupDismissListener.resultDispatcher.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back only triggers runWhenDrawerClosed with no follow-up action;
        // with it closed, the activity finishes.
        if (isDrawerOpen()) {
            runWhenDrawerClosed(null);
        } else {
            finishAll();
        }
    }

}
