/*
 * Deferred source for an entry load: the loader's blocking load() runs only when subscribed, which
 * execute places on the io scheduler, and its possibly null result goes through RxUtils.safeJust.
 */
package app.opds.ui;

import app.io.RxUtils;

public final class EntryLoadSupplier implements io.reactivex.rxjava3.functions.Supplier<io.reactivex.rxjava3.core.Observable<com.ixrovel.opds.model.OpdsEntry>> {
    public final OpdsEntryLoader loader;

    public EntryLoadSupplier(OpdsEntryLoader task) {
        this.loader = task;
    }

    @Override
    public final io.reactivex.rxjava3.core.Observable<com.ixrovel.opds.model.OpdsEntry> get() {
        return RxUtils.safeJust(this.loader.load());
    }
}
