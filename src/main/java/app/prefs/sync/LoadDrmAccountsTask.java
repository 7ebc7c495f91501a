package app.prefs.sync;

import com.ixrovel.android.prefs.activities.ManageDrmAccountsActivity;

import io.reactivex.rxjava3.internal.functions.Functions;

public final class LoadDrmAccountsTask implements Runnable {
    public final ManageDrmAccountsActivity activity;

    public LoadDrmAccountsTask(ManageDrmAccountsActivity manageDrmAccountsActivity) {
        this.activity = manageDrmAccountsActivity;
    }

    /**
     * Builds a fresh chain on every run. The list read through DrmAccountsSupplier replaces the
     * adapter's rows via DrmAccountsConsumer.
     */
    @Override // java.lang.Runnable
    public final void run() {
        ManageDrmAccountsActivity manageDrmAccountsActivity = this.activity;
        DrmAccountsSupplier supplier = new DrmAccountsSupplier(manageDrmAccountsActivity);
        i.b.a.b.e_2 accounts = new i.b.a.e.d.b.d_2<>(supplier).h(i.b.a.h.a.b_4).e(i.b.a.a.c.b_2.a());
        DrmAccountsAdapter adapter = manageDrmAccountsActivity.adapter;
        accounts.f(new DrmAccountsConsumer(adapter), Functions.d, Functions.b_4);
    }
}
