/*
 * Supplies a one-item Boolean stream for loading pending shares: it fetches the updates URL from
 * the document store, loads it into the activity and emits true, or emits false on failure.
 */
package app.home;

import android.util.Log;

import com.ixrovel.android.home.HomeActivity;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Supplier;

public final class PendingSharesLoader implements Supplier<ObservableSource<Boolean>> {
    public final HomeActivity activity;

    public PendingSharesLoader(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final ObservableSource<Boolean> get() {
        HomeActivity homeActivity = this.activity;
        String url = null;
        try {
            url = homeActivity.documentStore.fetchUpdates(false, -1);
            homeActivity.loadUrl(url);
            return Observable.just(Boolean.TRUE);
        } catch (Exception e) {
            homeActivity.notifyCloudErrorConnection(url, e);
            Log.e("HomeActivity", "doInBackground: error while loading pending shares", e);
            return Observable.just(Boolean.FALSE);
        }
    }
}
