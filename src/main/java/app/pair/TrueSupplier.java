package app.pair;

import app.refresh.RefreshTask;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.activities.MnoLifecycleActivity;

/**
 * Executes the application's refresh task, then returns a result built from true.
 */
public final class TrueSupplier implements i.b.a.d.g_2 {
    public final MnoActivity activity;

    public TrueSupplier(MnoActivity mnoActivity) {
        this.activity = mnoActivity;
    }

    @Override
    public final Object get() {
        MnoLifecycleActivity mnoLifecycleActivity = this.activity;
        boolean exitRequested = MnoActivity.exitRequested;
        RefreshTask.forApplication(mnoLifecycleActivity.application).execute();
        return i.b.a.b.e_2.c(Boolean.valueOf(true));
    }
}
