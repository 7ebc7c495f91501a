package app.home;

import android.content.Intent;

import com.ixrovel.android.home.HomeActivity;
import com.ixrovel.android.home.PendingSharesActivity;

import app.sync2.SyncUrlBuilder;

import i.b.a.b.Observable;
import i.b.a.d.Supplier;

public final class PendingSharesSupplier implements Supplier {
    public final HomeActivity activity;

    public PendingSharesSupplier(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final Object get() {

        HomeActivity homeActivity = this.activity;
        // Opens the pending shares screen with 20 entries and emits TRUE. On any exception it
        // reports a URL rebuilt with the same arguments and emits FALSE.
        try {
            String pendingSharesUrl = homeActivity.documentStore.pendingSharesUrl(true, 20);
            Intent intent = new Intent(homeActivity, PendingSharesActivity.class);
            intent.putExtra("URL", pendingSharesUrl);
            homeActivity.startActivityForResult(intent, 1);
            return Observable.just(Boolean.TRUE);
        } catch (Exception e) {
            homeActivity.notifyCloudErrorConnection(SyncUrlBuilder.pendingSharesUrl(true, 20), e);
            return Observable.just(Boolean.FALSE);
        }
    }
}
