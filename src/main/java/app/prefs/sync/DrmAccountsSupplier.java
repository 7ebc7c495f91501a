package app.prefs.sync;

import com.ixrovel.android.prefs.activities.ManageDrmAccountsActivity;

import java.util.List;

public final class DrmAccountsSupplier implements io.reactivex.rxjava3.functions.Supplier {
    public final ManageDrmAccountsActivity activity;

    public DrmAccountsSupplier(ManageDrmAccountsActivity manageDrmAccountsActivity) {
        this.activity = manageDrmAccountsActivity;
    }

    /**
     * refreshActivations runs on each get call, not at construction, and its list is wrapped in
     * an Observable.
     */
    @Override
    public final Object get() {
        List list = this.activity.accountManager.refreshActivations();
        return io.reactivex.rxjava3.core.Observable.just(list);
    }
}
