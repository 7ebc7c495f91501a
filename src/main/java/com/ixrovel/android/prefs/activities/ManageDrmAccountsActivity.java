/*
 * Shows the user's DRM activations in a list and lets them add or remove accounts. onCreate takes
 * the DRM registry from the application's library manager and builds the list around a
 * DrmAccountsAdapter. If the launching intent carries a DrmInfo extra, onCreate starts the
 * add-account flow with it straight away. addAccount runs the NetworkAvailableSupplier stream on
 * an IO thread and passes its result to a DrmActivationConsumer on the main thread.
 * deactivateActivation asks for confirmation before handing the activation to
 * DeactivateDrmListener, and updateDisplay refreshes the list from the registry.
 */
package com.ixrovel.android.prefs.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.book.open.DialogHost;
import app.prefs.sync.DeactivateDrmListener;
import app.prefs.sync.DrmAccountsAdapter;
import app.prefs.sync.DrmActivationConsumer;
import app.prefs.sync.NetworkAvailableSupplier;
import app.prefs.sync.RunnableDialogClickListener;
import app.ui.util.AlertDialogBuilder;
import app.reader.drawer2.DividerItemDecoration;
import app.drm.service.DrmService;
import app.eula.AppUtils;

import com.hw.cookie.drm.DrmActivation;
import com.hw.cookie.drm.DrmInfo;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.internal.functions.Functions;


public class ManageDrmAccountsActivity extends MnoActivity implements DialogHost, View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;
    public DrmService accountManager;
    public DrmAccountsAdapter adapter;

    /**
     * Both factories set this boolean extra, but onCreate reads it and discards the value, so only
     * the DrmInfo extra changes behaviour.
     */
    public static Intent createOpenIntent(Context context) {
        Intent intent = new Intent(context, ManageDrmAccountsActivity.class);
        intent.putExtra("OPEN_MANAGE_DRM_ACCOUNTS_ACTIVITY", true);
        return intent;
    }

    /**
     * onCreate finds the DrmInfo in the extras and calls addAccount with it as initial data.
     */
    public static Intent createDrmInfoIntent(Context context, DrmInfo drmInfo) {
        Intent intent = createOpenIntent(context);
        intent.putExtra("DRM_INFOS_MANAGE_DRM_ACCOUNTS_ACTIVITY", drmInfo);
        return intent;
    }

    public static void gotoDRMPref(Context context) {
        context.startActivity(createOpenIntent(context));
    }

    /**
     * Navigation clicks go to onClick, which finishes the activity; a null toolbar from the
     * superclass is passed back untouched.
     */
    @Override
    public Toolbar setupSupportToolbar() {
        Toolbar toolbar = super.setupSupportToolbar();
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(this);
            toolbar.setTitle(R.string.settings_drm_accounts_category_title);
        }
        return toolbar;
    }

    @Override
    public String getTitleText() {
        return "ManageDrmAccountsActivity";
    }

    public void addAccount() {
        addAccount(null);
    }

    public void addAccount(DrmInfo initialData) {
        // compose(bindToLifecycle()) ends the stream with the activity's lifecycle. Errors are
        // passed to ON_ERROR_MISSING instead of a handler here, so the consumer only sees
        // successful emissions.
        Observable.defer(NetworkAvailableSupplier.INSTANCE)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DrmActivationConsumer(this, initialData), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
    }

    public void deactivateActivation(DrmActivation activation, Runnable onCancelRunnable) {
        AlertDialogBuilder builder = AppUtils.Helpers.createDialogBuilder(this);
        // When no DRM system matches the activation, the dialog has no title or message and shows
        // only its two buttons.
        if (accountManager.findDrmSystem(activation) != null) {
            builder.setTitle(accountManager.findDrmSystem(activation).getActivationLabel(this, activation));
            builder.setMessage(R.string.drm_deactivate_account_popup_message);
        }
        builder.setCancelable(true);
        // OK hands the activation to DeactivateDrmListener, and No runs onCancelRunnable through
        // RunnableDialogClickListener.
        builder.setPositiveButton(R.string.ok_label, new DeactivateDrmListener(this, activation));
        builder.setNegativeButton(R.string.no, new RunnableDialogClickListener(onCancelRunnable));

        AppUtils.Helpers.showDialogOnUi(this, builder.create(), false);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registry must be set before the adapter is built, because the adapter is given it.
        accountManager = application.libraryManager.drmRegistry;
        setTitle(R.string.settings_drm_accounts_category_title);
        setContentView(R.layout.drm_accounts_list);
        RecyclerView listView = (RecyclerView) findViewById(R.id.drmAccountsListRv);
        // When the layout lacks the list view, the adapter is never created.
        if (listView != null) {
            listView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = AppUtils.Helpers.createLinearLayoutManager(this);
            listView.setLayoutManager(layoutManager);
            listView.addItemDecoration(new DividerItemDecoration(this));
        }
        if (listView != null) {
            listView.setAdapter(adapter = new DrmAccountsAdapter(this, accountManager));
        }
        Intent i = getIntent();
        if (i != null) {
            i.getBooleanExtra("OPEN_MANAGE_DRM_ACCOUNTS_ACTIVITY", false);
            Bundle extras = i.getExtras();
            // The extra is read through the generic Bundle.get and cast, so a missing key gives
            // null and skips addAccount.
            DrmInfo drmInfo = extras != null ? (DrmInfo) extras.get("DRM_INFOS_MANAGE_DRM_ACCOUNTS_ACTIVITY") : null;
            if (drmInfo != null) {
                addAccount(drmInfo);
            }
        }
    }

    /**
     * Replaces the adapter's data with a fresh listing from the registry and redraws every row. It
     * needs the adapter that onCreate assigns.
     */
    public void updateDisplay() {
        adapter.accounts = accountManager.listActivations();
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();

    }
}
