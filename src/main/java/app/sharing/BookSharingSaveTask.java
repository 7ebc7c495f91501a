/*
 * Runs as an Executable job that passes each sharing in the given collection, in iteration order,
 * to the store's removeSharing; an empty collection does nothing.
 */
package app.sharing;

import app.query.Executable;

import java.util.Collection;
import java.util.Iterator;

public final class BookSharingSaveTask implements Executable {
    public final CloudShareService store;
    public final Collection<BookSharing> sharings;

    public BookSharingSaveTask(CloudShareService store, Collection<BookSharing> sharings) {
        this.store = store;
        this.sharings = sharings;
    }

    @Override
    public final void execute() {
        Iterator<BookSharing> it = this.sharings.iterator();
        while (it.hasNext()) {
            this.store.removeSharing(it.next());
        }
    }
}
