/*
 * RxJava consumer that replaces the adapter's account list with the emitted List and redraws every
 * row; LoadDrmAccountsTask delivers it on the main thread.
 */
package app.prefs.sync;

import java.util.List;

public final class DrmAccountsConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final DrmAccountsAdapter adapter;

    public DrmAccountsConsumer(DrmAccountsAdapter drmAccountsAdapter) {
        this.adapter = drmAccountsAdapter;
    }

    @Override
    public final void accept(Object obj) {
        this.adapter.accounts = (List) obj;
        this.adapter.notifyDataSetChanged();
    }
}
