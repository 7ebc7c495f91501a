package app.prefs.sync;

import com.ixrovel.android.prefs.activities.ManageDrmAccountsActivity;

import java.util.List;

public final class DrmAccountsSupplier implements i.b.a.d.g_2 {
    public final ManageDrmAccountsActivity activity;

    public DrmAccountsSupplier(ManageDrmAccountsActivity manageDrmAccountsActivity) {
        this.activity = manageDrmAccountsActivity;
    }

    /**
     * refreshActivations runs on each get call, not at construction, and its list is wrapped in
     * m_2.
     */
    @Override
    public final Object get() {
        List list = this.activity.accountManager.refreshActivations();
        return new i.b.a.e.d.b.m_2<>(list);
    }
}
