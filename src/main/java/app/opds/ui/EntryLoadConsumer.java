/*
 * Success callback for an entry load: it casts each emitted item to an OpdsEntry and passes it,
 * with the stored activity, to the loader's onEntryLoaded, on the main thread where execute
 * observes.
 */
package app.opds.ui;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.opds.model.OpdsEntry;

import io.reactivex.rxjava3.functions.Consumer;

public final class EntryLoadConsumer implements Consumer<Object> {
    public final OpdsEntryLoader loader;
    public final MnoActivity activity;

    public EntryLoadConsumer(OpdsEntryLoader task, MnoActivity activity) {
        this.loader = task;
        this.activity = activity;
    }

    @Override
    public final void accept(Object opdsEntry) {
        this.loader.onEntryLoaded((OpdsEntry) opdsEntry, this.activity);
    }
}
