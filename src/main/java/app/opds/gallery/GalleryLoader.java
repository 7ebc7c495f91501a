/*
 * Runs deferred on the io scheduler, as bind in OpdsGalleryController sets up. It fetches the
 * state's URL through the client API, parses the fetched document with the state, and returns the
 * result through RxUtils.toMaybe. Authorization failures and all other exceptions are only logged,
 * so the feed stays null in those cases.
 */
package app.opds.gallery;

import android.util.Log;

import app.io.RxUtils;
import app.opds.feed.NavigationItem;
import com.ixrovel.util.network.MnoHttpClient;

import io.reactivex.rxjava3.functions.Supplier;

public final class GalleryLoader implements Supplier {
    public final OpdsFeedLoader state;

    public GalleryLoader(OpdsFeedLoader state) {
        this.state = state;
    }

    @Override
    public final Object get() {
        OpdsFeedLoader state = this.state;
        // When isStarted() returns true, the fetch is skipped entirely and null is handed to
        // toMaybe.
        boolean cancelled = state.isStarted();
        NavigationItem feed = null;
        if (!cancelled) {
            try {
                OpdsClientApi clientApi = state.clientApi;
                if (clientApi == null) {
                    Log.e("OpdsLoadGalleryTask", "Abnormal, opdsClientApi should not be null");
                } else {
                    // The same URL is used both for the request and as the base given to
                    // parseFeed.
                    feed = state.parseFeed(clientApi.fetchFeed(state.url).document, state.url);
                }
            } catch (MnoHttpClient.HttpUnauthorizedException e) {
                Log.w("OpdsLoadGalleryTask", "Authentication required");
            } catch (Exception e) {
                Log.e("OpdsLoadGalleryTask", "Fail to retrieve content: " + state.url);
            }
        }
        return RxUtils.toMaybe(feed);
    }
}
