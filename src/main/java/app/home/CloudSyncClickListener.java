/*
 * On click, runs the pending-shares request off the main thread and reports whether it succeeded.
 */
package app.home;

import android.util.Log;
import android.view.View;

import com.ixrovel.android.home.HomeActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.internal.functions.Functions;

public final class CloudSyncClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public CloudSyncClickListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(View view) {
        HomeActivity homeActivity = this.activity;
        // Deferring keeps PendingSharesSupplier from running until subscription, which happens on
        // the IO scheduler. Its Boolean reaches CloudConnectionConsumer on the main thread,
        // failures are only logged, and the lifecycle binding stops delivery once the activity is
        // gone.
        Observable<Boolean> observable = Observable.defer(new PendingSharesSupplier(homeActivity));
        observable.compose(homeActivity.<Boolean>bindToLifecycle())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CloudConnectionConsumer(homeActivity), throwable -> Log.w("HomeActivity", "Pending shares load failed", throwable), Functions.EMPTY_ACTION);
    }
}
