package app.home;

import android.view.View;

import com.ixrovel.android.home.HomeActivity;

import i.b.a.a.c.AndroidSchedulers;
import i.b.a.e.d.b.ObservableDefer;
import i.b.a.h.Schedulers;

import io.reactivex.rxjava3.internal.functions.Functions;

public final class CloudSyncClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public CloudSyncClickListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(View view) {
        HomeActivity homeActivity = this.activity;
        // PendingSharesSupplier runs only on subscription. Its Boolean reaches
        // CloudConnectionConsumer via AndroidSchedulers.mainThread().
        ObservableDefer<Boolean> observable = new ObservableDefer<>(new PendingSharesSupplier(homeActivity));
        observable.b(homeActivity.a())
                .h(Schedulers.b_4).e(AndroidSchedulers.mainThread()).f(new CloudConnectionConsumer(homeActivity), Functions.d, Functions.b_4);
    }
}
