/*
 * Builds a signed pending-contacts URL for the current cloud account and opens the pending
 * contacts screen with it, for use as an RxJava supplier. The result is wrapped in an Observable
 * that emits true once the screen has been started. If any exception occurs, it is first reported
 * to the activity and the Observable emits false, so downstream code can react to the failure.
 */
package app.pair;

import android.content.Intent;

import app.cloud.client.CloudHttpClient;
import app.cloud.client.CloudService;
import app.library.LibraryDataManager;
import app.sync2.SyncUrlBuilder;

import com.ixrovel.android.home.PendingContactsActivity;
import com.ixrovel.android.library.activities.TabbedActivity;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Supplier;

public final class CloudContactsSupplier implements Supplier {

    public final TabbedActivity activity;

    public CloudContactsSupplier(TabbedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object get() {
        Object result;
        try {
            CloudService cloudService = ((LibraryDataManager) activity.getAppModel()).cloudService;
            String path = SyncUrlBuilder.pendingContactsUrl(0);
            int accountUuid = cloudService.getSubscription().getAccountUuid();
            String url = new CloudHttpClient(accountUuid, cloudService).signUrl(path);
            Intent intent = new Intent(activity, PendingContactsActivity.class);
            intent.putExtra("URL", url);
            // Request code 2 identifies this launch when the activity receives the result.
            activity.startActivityForResult(intent, 2);
            result = Boolean.TRUE;
        } catch (Exception e) {
            // The unsigned path is built again here because the signed URL may not exist when the
            // failure happens.
            activity.notifyCloudErrorConnection(SyncUrlBuilder.pendingContactsUrl(0), e);
            result = Boolean.FALSE;
        }
        return Observable.just(result);
    }
}
