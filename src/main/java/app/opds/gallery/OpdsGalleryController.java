package app.opds.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.opds.adapters.GalleryAdapter;
import app.opds.model.DocumentReader;
import app.ui.util.ViewUtils2;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.opds.model.OpdsEntry;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Loads an OPDS feed into a gallery view. bind shows a progress state and packs the controller's
 * current listeners and settings into a new OpdsFeedLoader. It then runs GalleryLoader on the io
 * scheduler, tied to the activity lifecycle, and delivers the result on the main thread to
 * GalleryResultConsumer or GalleryErrorConsumer. The result consumer sets host, which refreshTitle
 * needs; before the first successful load, refreshTitle does nothing.
 */
public class OpdsGalleryController {

    public interface OnEntrySelectedListener {
        void onEntrySelected(OpdsEntry entry);
    }

    @NonNull
    public final MnoActivity activity;

    /**
     * Passed into every loader state, and also decides whether bind shows the loading text.
     */
    public boolean showTitle;

    /**
     * Set by GalleryResultConsumer. refreshTitle casts it to GalleryAdapterHolder, so any other
     * GalleryHost implementation would throw there.
     */
    @Nullable
    public GalleryHost host;

    /**
     * These listeners are read when bind runs, so they must be set before bind to reach that view.
     */
    @Nullable
    public OnEntrySelectedListener entryListener;

    @Nullable
    public View.OnClickListener itemClickListener;

    @Nullable
    public View.OnClickListener bookClickListener;

    public LayoutInflater inflater;

    @NonNull
    public final OpdsClientApi clientApi;

    public OpdsGalleryController(
            @NonNull MnoActivity activity,
            @NonNull OpdsClientApi clientApi,
            boolean showTitle,
            @Nullable GalleryHost host
    ) {
        this(activity, clientApi, showTitle);
        this.host = host;
    }

    public OpdsGalleryController(
            @NonNull MnoActivity activity,
            @NonNull OpdsClientApi clientApi,
            boolean showTitle
    ) {
        this.activity = activity;
        this.clientApi = clientApi;
        this.showTitle = showTitle;
        this.inflater = LayoutInflater.from(activity);
    }

    public void bind(final DocumentReader opdsFeed, final View rootView, final String url) {
        ViewUtils2.setVisible(rootView);
        // The list stays hidden and the progress bar visible until GalleryResultConsumer swaps
        // them.
        ViewUtils2.setGone(rootView.findViewById(R.id.gallery));
        ViewUtils2.setVisible(rootView.findViewById(R.id.progressbar));

        final TextView titleView = rootView.findViewById(R.id.title_view);
        // The layout may lack a title view; both the null check and showTitle guard the loading
        // text.
        if (titleView != null && showTitle) {
            titleView.setText(R.string.loading);
        }

        final OpdsFeedLoader state = new OpdsFeedLoader(
                clientApi, showTitle, url, opdsFeed, rootView, entryListener, itemClickListener,
                bookClickListener
        );

        // With defer, the network work starts only on subscription, on the io thread; the results
        // are observed on the main thread. A completion without a value is ignored.
        Maybe.defer(new GalleryLoader(state))
                .compose(activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new GalleryResultConsumer(state, activity, this),
                        new GalleryErrorConsumer(state),
                        Functions.EMPTY_ACTION
                );
        // The root view's tag holds the state from the most recent bind.
        rootView.setTag(state);
    }

    public void refreshTitle() {
        final GalleryHost host = this.host;
        if (host != null) {
            GalleryAdapter adapter = ((GalleryAdapterHolder) host).adapter;
            boolean showThumbnailTitle = adapter.showThumbnailTitle;
            // The preference defaults to true; the adapter is redrawn only when the value actually
            // changed.
            adapter.showThumbnailTitle = adapter.preferences.getBoolean("showThumbnailTitle", true);
            if (adapter.showThumbnailTitle != showThumbnailTitle) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Marker type with no methods, used to hold the adapter of a loaded gallery.
     */
    public interface GalleryHost {
    }
}
