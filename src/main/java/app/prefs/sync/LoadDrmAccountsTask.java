/*
 * Reloads the DRM activation list away from the main thread and passes it to the activity's
 * adapter. Deferring DrmAccountsSupplier makes refreshActivations run on an io scheduler thread
 * when the subscription starts. The list then arrives on the Android main thread at
 * DrmAccountsConsumer, which replaces the adapter's list and redraws it.
 */
package app.prefs.sync;

import com.ixrovel.android.prefs.activities.ManageDrmAccountsActivity;

import io.reactivex.rxjava3.internal.functions.Functions;

public final class LoadDrmAccountsTask implements Runnable {
    public final ManageDrmAccountsActivity activity;

    public LoadDrmAccountsTask(ManageDrmAccountsActivity manageDrmAccountsActivity) {
        this.activity = manageDrmAccountsActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DrmAccountsSupplier supplier = new DrmAccountsSupplier(this.activity);
        io.reactivex.rxjava3.core.Observable accounts = io.reactivex.rxjava3.core.Observable.defer(supplier).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        // The adapter is read when run is called, so the activity's adapter must already exist by
        // then.
        DrmAccountsAdapter adapter = this.activity.adapter;
        accounts.subscribe(new DrmAccountsConsumer(adapter), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
    }
}
