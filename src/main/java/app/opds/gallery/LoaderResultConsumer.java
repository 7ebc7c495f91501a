package app.opds.gallery;

import app.opds.feed.NavigationItem;
import com.ixrovel.android.opds.adapters.OpdsFeedRecyclerViewAdapter;
import com.ixrovel.android.opds.utils.OpdsLoaderTask;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Applies a loaded feed to the UI. For a next-page load, the new entries, the next-page URL and
 * the title are merged into the document the adapter already shows, and the adapter's loadingMore
 * flag is cleared before it is notified. Otherwise the feed is pushed as a new document.
 */
public final class LoaderResultConsumer implements Consumer {
    public final OpdsLoaderTask loader;

    public LoaderResultConsumer(OpdsLoaderTask loader) {
        this.loader = loader;
    }

    @Override
    public final void accept(Object o) {
        OpdsLoaderTask loader = this.loader;
        NavigationItem feed = (NavigationItem) o;
        if (loader.loadingMore) {
            // The books view is switched on only when the new page itself contains books.
            if (feed.hasBooks()) {
                loader.callback.showBooks();
            }
            // Append the next page to the feed already displayed
            OpdsFeedRecyclerViewAdapter adapter = loader.callback.getAdapter(feed);
            NavigationItem currentFeed = adapter.document;
            currentFeed.getEntries().addAll(feed.getEntries());
            // The next URL always comes from the newest page, so paging continues from the page
            // just appended.
            currentFeed.getPaging().nextUrl = feed.getNextUrl();
            currentFeed.title = feed.title;
            adapter.loadingMore = false;
            adapter.notifyDataSetChanged();
            loader.callback.refreshFeedInfo();
        } else {
            loader.callback.pushDocument(feed);
        }
    }
}
