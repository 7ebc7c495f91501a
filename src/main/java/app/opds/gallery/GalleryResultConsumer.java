package app.opds.gallery;

import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.opds.adapters.GalleryAdapter;
import app.opds.feed.NavigationItem;
import app.ui.util.ViewUtils2;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.view.MnoAppCompatTextView;
import com.ixrovel.android.view.MnoLinearLayoutManager;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Runs on the main thread with the feed produced by GalleryLoader. For a non-null feed, while
 * state.isStarted() is false, it builds a horizontal list backed by a new GalleryAdapter. It wires
 * that adapter to the state's listeners and stores it on the controller through a
 * GalleryAdapterHolder, which is what refreshTitle later relies on. When updateTitle is set, it
 * also makes the title clickable. Otherwise the whole root view is hidden.
 */
public final class GalleryResultConsumer implements Consumer {
    public final OpdsFeedLoader state;

    public final MnoActivity activity;

    public final OpdsGalleryController controller;

    public GalleryResultConsumer(OpdsFeedLoader state, MnoActivity activity, OpdsGalleryController controller) {
        this.state = state;
        this.activity = activity;
        this.controller = controller;
    }

    @Override
    public final void accept(Object o) {
        OpdsFeedLoader state = this.state;
        MnoActivity activity = this.activity;
        NavigationItem feed = (NavigationItem) o;
        if (feed != null && !state.isStarted()) {
            RecyclerView recyclerView = state.rootView.findViewById(R.id.gallery);
            recyclerView.setLayoutManager(new MnoLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

            GalleryAdapter adapter = new GalleryAdapter(activity, feed);
            // The EPUB, PDF and buy link listeners all receive the state's
            // downloadFreeClickListener, while the per-book action gets buyClickListener.
            adapter.epubLinkListener = state.downloadFreeClickListener;
            adapter.pdfLinkListener = state.downloadFreeClickListener;
            adapter.buyLinkListener = state.downloadFreeClickListener;
            adapter.bookActionListener = state.buyClickListener;
            adapter.itemClickListener = new EntryClickListener(state);
            recyclerView.setAdapter(adapter);
            // The host is replaced on every successful load, so refreshTitle always acts on the
            // adapter of the most recent feed.
            this.controller.host = new GalleryAdapterHolder(adapter);
            // The title shows the feed's own title with an edit icon at its end, and a tap opens
            // the feed through OpenViewerClickListener.
            if (state.updateTitle) {
                MnoAppCompatTextView titleView = state.rootView.findViewById(R.id.title_view);
                titleView.setText(feed.title);
                titleView.setClickable(true);

                final Drawable icon = AppCompatResources.getDrawable(activity, R.drawable.ic_edit_etc);
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(titleView, null, null, icon, null);
                titleView.setOnClickListener(new OpenViewerClickListener(state, activity, feed));
            }

            // These two calls undo the loading state set in bind: the list becomes visible and the
            // progress bar is hidden.
            ViewUtils2.setVisible(recyclerView);
            ViewUtils2.setGone(state.rootView.findViewById(R.id.progressbar));
            // A feed with zero entries hides the whole root view even after a successful load.
            ViewUtils2.setVisibilityFlag(state.rootView, feed.getEntries().size() > 0);
        } else {
            ViewUtils2.setGone(state.rootView);
        }
    }
}
