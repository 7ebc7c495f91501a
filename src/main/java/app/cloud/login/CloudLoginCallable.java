/*
 * Builds the cloud login check as a deferred call: nothing runs until get, which passes every
 * stored login field to the provider's account check, activates the returned subscription only on
 * success, and emits the response. Its Supplier<Observable> shape fits Observable.defer, so the
 * check runs at subscription time on the subscribing thread. A failed check is still emitted as a
 * normal item, not as an error.
 */
package app.cloud.login;

import app.cloud.response.SubscriptionResponse;
import app.sync2.BookariProvider;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Supplier;

/**
 * The cloud login itself, run off the main thread: checks the credentials (or the identity
 * provider's token) with the cloud, and activates the account when the check succeeds. Emits the
 * check's response.
 */
public class CloudLoginCallable implements Supplier<Observable<SubscriptionResponse>> {
    public final CloudLoginManager loginManager;
    public final BookariProvider provider;
    public final String login;
    public final String password;
    public final String tokenId;
    public final String localId;
    public final String photoUrl;
    public final String displayName;
    public final String email;
    public final String idProviderId;
    public final String tempToken;

    public CloudLoginCallable(CloudLoginManager loginManager, BookariProvider provider, String login, String password,
                              String tokenId, String localId, String photoUrl, String displayName, String email,
                              String idProviderId, String tempToken) {
        this.loginManager = loginManager;
        this.provider = provider;
        this.login = login;
        this.password = password;
        this.tokenId = tokenId;
        this.localId = localId;
        this.photoUrl = photoUrl;
        this.displayName = displayName;
        this.email = email;
        this.idProviderId = idProviderId;
        this.tempToken = tempToken;
    }

    @Override
    public Observable<SubscriptionResponse> get() {
        SubscriptionResponse response = provider.checkAccount(login, password, tokenId, localId, photoUrl,
                displayName, email, idProviderId, tempToken);
        // Both conditions are needed: a successful status with no subscription is emitted without
        // activating anything, and a failed status never reaches activateAccount.
        if (response.getStatus().isSuccess() && response.subscription != null) {
            provider.activateAccount(response.subscription);
        }
        // The response goes out in every case, so subscribers must read its status themselves to
        // tell success from failure.
        return Observable.just(response);
    }
}
