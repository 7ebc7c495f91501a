/*
 * Scans every document of the fragment's book model on each get call. A document adds
 * MISSING_FILES when the model reports it local and unsynced, and BORROWED when it is not yet
 * valid. An empty model yields an empty set.
 */
package app.ui.filter;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.OptionalCollection;
import com.ixrovel.android.library.fragment.FilterBookFragment;

import app.annotation.BookSynchronizer;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Supplier;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public final class OptionalCollectionsSupplier implements Supplier {
    public final FilterBookFragment fragment;

    public OptionalCollectionsSupplier(FilterBookFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns which optional collections have at least one book in the current model, wrapped in
     * an Observable.
     */
    public final Object get() {
        // The cast needs getBookModel to return a BookSynchronizer; any other type throws
        // ClassCastException.
        BookSynchronizer bookListModel = (BookSynchronizer) fragment.getBookModel();
        Set<OptionalCollection> collections = EnumSet.noneOf(OptionalCollection.class);
        for (BookInfos i : bookListModel.getAllDocuments()) {
            // The contains checks skip the per-book tests once a flag has been found.
            if (!collections.contains(OptionalCollection.MISSING_FILES) && bookListModel.isLocalUnsynced(i)) {
                collections.add(OptionalCollection.MISSING_FILES);
            }
            if (!collections.contains(OptionalCollection.BORROWED) && i.isNotYetValid()) {
                collections.add(OptionalCollection.BORROWED);
            }
            // Stops early only when the set holds every OptionalCollection constant, which
            // requires each constant to be among those tested above.
            if (collections.size() == OptionalCollection.values().length) {
                break;
            }
        }
        return Observable.just(collections);
    }
}
