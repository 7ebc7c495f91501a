/*
 * Fetches the pending-shares URL with the arguments true and 20, opens PendingSharesActivity with
 * it under request code 1 and emits true; any failure emits false instead of an error.
 */
package app.home;

import android.content.Intent;

import com.ixrovel.android.home.HomeActivity;
import com.ixrovel.android.home.PendingSharesActivity;

import app.sync2.SyncUrlBuilder;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Supplier;

public final class PendingSharesSupplier implements Supplier<ObservableSource<Boolean>> {
    public final HomeActivity activity;

    public PendingSharesSupplier(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final ObservableSource<Boolean> get() {

        HomeActivity homeActivity = this.activity;
        try {
            String pendingSharesUrl = homeActivity.documentStore.fetchUpdates(true, 20);
            Intent intent = new Intent(homeActivity, PendingSharesActivity.class);
            // The fetched address is passed to the new activity as the "URL" extra.
            intent.putExtra("URL", pendingSharesUrl);
            homeActivity.startActivityForResult(intent, 1);
            return Observable.just(Boolean.TRUE);
        } catch (Exception e) {
            // The fetched URL is out of scope here and may never have been set, so the report
            // rebuilds the address from the same arguments with SyncUrlBuilder.pendingSharesUrl;
            // the false result makes CloudConnectionConsumer hide the shared-books view.
            homeActivity.notifyCloudErrorConnection(SyncUrlBuilder.pendingSharesUrl(true, 20), e);
            return Observable.just(Boolean.FALSE);
        }
    }
}
