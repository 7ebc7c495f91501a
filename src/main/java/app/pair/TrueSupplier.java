/*
 * Rx supplier that starts the application's RefreshTask on each call and returns an Observable
 * emitting true.
 */
package app.pair;

import app.refresh.RefreshTask;

import com.ixrovel.android.library.activities.MnoActivity;

public final class TrueSupplier implements io.reactivex.rxjava3.functions.Supplier {
    public final MnoActivity activity;

    public TrueSupplier(MnoActivity mnoActivity) {
        this.activity = mnoActivity;
    }

    @Override
    public final Object get() {
        boolean exitRequested = MnoActivity.initialized;
        RefreshTask.forApplication(this.activity.application).execute();
        // The Observable emits one value and completes, and that value is true whatever the task's
        // outcome.
        return io.reactivex.rxjava3.core.Observable.just(Boolean.valueOf(true));
    }
}
