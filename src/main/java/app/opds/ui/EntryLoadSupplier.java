package app.opds.ui;

import app.io.RxUtils;

/**
 * Calls load() when the stream asks for a value and wraps the result through RxUtils.safeJust.
 */
public final class EntryLoadSupplier implements io.reactivex.rxjava3.functions.Supplier {
    public final OpdsEntryLoader loader;

    public EntryLoadSupplier(OpdsEntryLoader task) {
        this.loader = task;
    }

    @Override
    public final Object get() {
        return RxUtils.safeJust(this.loader.load());
    }
}
