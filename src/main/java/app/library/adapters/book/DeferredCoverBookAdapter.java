/*
 * Variant of BookAdapter that delays cover loading until a cover view has been laid out. While
 * coverReady is false, a cover view of zero height only records its position in pendingPositions
 * and posts an ItemRemovalRunnable 200 ms later on the handler. Cover views that already have a
 * height load their cover directly through Glide. Once coverReady is true, covers go through the
 * shared loadCoverFile helper, and the item view type switches from 1 to 0.
 */
package app.library.adapters.book;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import app.book.open.FitHeightTransformation;
import app.book.open.TitleHidingImageTarget;
import app.cover.CoverManager;
import app.eula.AppUtils;
import app.pair.SelectionCallback;
import app.sharing.ShareServiceApi;
import app.ui.util.ThemeManager;
import app.ui.util.ViewUtils2;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.ui.adapters.BookViewHolder;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class DeferredCoverBookAdapter extends BookAdapter {
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * adapter.
     */
    public final Handler handler = new Handler();
    /**
     * Positions already waiting are not posted again, so each position has at most one pending
     * runnable.
     */
    public final HashSet<Integer> pendingPositions = new HashSet<>();
    /**
     * Starts false, so covers are deferred until this flag is set.
     */
    public boolean coverReady;

    public DeferredCoverBookAdapter(
            DocumentActionListener<BookInfos> documentActionListener,
            SelectionCallback multiSelectListener,
            MnoActivity activity,
            BookAdapterHelper helper,
            int itemLayoutId,
            final List<BookInfos> items,
            ShareServiceApi sharingProvider,
            app.widget.recycler.selection.ItemSelector multiSelector) {
        super(documentActionListener, null, activity, helper, itemLayoutId, items, sharingProvider, null);
    }

    @Override
    public int getItemViewType(int position) {
        // The two values keep holders from before and after covers are ready in separate
        // RecyclerView pools.
        return (coverReady) ? 0 : 1;
    }

    @Override
    public void loadCover(int position, BookInfos book, BookViewHolder bookViewHolder, ImageView coverView) {
        final File defaultCoverFile = CoverManager.instance.getDefaultCoverFile(book);
        if (coverReady) {
            // Unlike BookAdapter, no ratio updater is passed here.
            AppUtils.Helpers.loadCoverFile(coverView, bookViewHolder.noCoverTitleView, defaultCoverFile, activity, null, true);
        } else {
            final TextView noCoverTitleView = bookViewHolder.noCoverTitleView;

            // A height of 0 means the view has not been laid out yet, so the load is put off.
            if (coverView.getHeight() == 0) {
                if (!pendingPositions.contains(position)) {
                    synchronized (pendingPositions) {
                        pendingPositions.add(position);
                    }
                    Runnable removeRunnable = new ItemRemovalRunnable(this, position);
                    handler.postDelayed(removeRunnable, 200);
                }
            } else {
                final MnoActivity currentActivity = activity;
                try {
                    Drawable noCoverDrawable = AppUtils.Helpers.getNoCoverDrawable(currentActivity);
                    // load the cover file into coverView, with a placeholder and the no-cover drawable
                    com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(currentActivity);
                    com.bumptech.glide.DrawableTypeRequest<File> request = requestManager.load(defaultCoverFile);
                    // Skipping the memory cache makes each bind decode the cover file again.
                    request.skipMemoryCache(true);
                    // The placeholder is a flat color taken from the theme's trackBgColor
                    // attribute.
                    request.placeholder(new ColorDrawable(ViewUtils2.resolveColorAttr(coverView.getContext(), R.attr.trackBgColor)));
                    request.error(noCoverDrawable);
                    // The crossFade(250) step is skipped in e-ink mode.
                    if (!ThemeManager.isEinkMode()) {
                        request.crossFade(250);
                    }
                    // The image is fitted to the view's height, and the target also receives the
                    // no-cover title view.
                    request.transform(new FitHeightTransformation(currentActivity));
                    request.into(new TitleHidingImageTarget(coverView, noCoverTitleView));
                } catch (Exception e) {
                    // Any failure while building the request is only logged, and the cover view is
                    // left as it was.
                    timber.log.Timber.e(e);
                }
            }
        }
    }
}
