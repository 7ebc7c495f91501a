/*
 * Wraps CloudContactsSupplier in a deferred stream tied to the activity's lifecycle, runs it on
 * the io scheduler and handles the outcome on the main thread: any value other than Boolean.TRUE,
 * or any error, shows the connection error.
 */
package app.base.android.library.activities;

import app.pair.CloudContactsSupplier;

import com.ixrovel.android.library.activities.TabbedActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Opens the pending contact requests of the cloud account (built off the main thread, see
 * {@link CloudContactsSupplier}); a failure shows the connection error.
 */
public final class ContactsRunnable implements Runnable {
    public final TabbedActivity activity;

    public ContactsRunnable(TabbedActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        TabbedActivity activity = this.activity;
        CloudContactsSupplier supplier = new CloudContactsSupplier(activity);
        // defer postpones supplier.get() until subscription, so the work runs on the io thread
        // rather than on the caller's.
        Observable.defer(() -> (ObservableSource<Object>) supplier.get())
                .compose(activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(opened -> {
                    if (!Boolean.TRUE.equals(opened)) {
                        activity.displayCloudErrorConnection();
                    }
                }, error -> activity.displayCloudErrorConnection());
    }
}
