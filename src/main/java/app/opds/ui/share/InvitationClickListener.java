/*
 * Turns a click on an invitation entry into a background server request and a toast on the main
 * thread. The view's tag supplies the entry and link. The result goes to showSuccess, followed by
 * a feed reload and a cloud sync, or to showError; subclasses choose only the wording.
 */
package app.opds.ui.share;

import android.view.View;

import app.opds.actions.EntryTag;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.opds.model.OpdsEntry;
import com.ixrovel.util.network.MnoHttpClient;

import io.reactivex.rxjava3.internal.functions.Functions;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public abstract class InvitationClickListener implements View.OnClickListener {
    // ========================================================================
    // INTERFACES
    // ========================================================================

    public interface FeedReloadListener {
        void reloadFeed();
        void synchronizeCloud();
    }
    public final FeedReloadListener listener;
    public final MnoActivity activity;
    public final MnoHttpClient client;

    public InvitationClickListener(FeedReloadListener listener, MnoActivity activity, MnoHttpClient httpClient) {
        this.listener = listener;
        this.activity = activity;
        this.client = httpClient;
    }

    // ========================================================================
    // METHODES PUBLIQUES
    // ========================================================================

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be an EntryTag, or this cast throws.
        final EntryTag entryTag = (EntryTag) v.getTag();

        // Deferring runs the request only at subscription, on the io scheduler, composed with the
        // activity's bindToLifecycle. Results come back on the main thread, where the toasts are
        // shown.
        Observable.defer(new AcceptRequestSupplier(this, entryTag))
                .compose(activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new AcceptSuccessConsumer(this),
                        new AcceptErrorConsumer(this, entryTag),
                        Functions.EMPTY_ACTION);
    }

    abstract public void showError(OpdsEntry opdsEntry);

    abstract public void showSuccess(OpdsEntry opdsEntry);
}
