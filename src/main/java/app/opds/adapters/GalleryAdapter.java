/*
 * Shows an OPDS feed as a single-page gallery. Every position uses the BOOK view type and the
 * gallery item layout, hasMore reports no further pages, and each entry gets at most one action
 * button. Whether the thumbnail title shows comes from the showThumbnailTitle preference, read
 * once when the adapter is built.
 */
package app.opds.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import app.opds.gallery.OpdsLinkButtons;
import app.ui.util.ViewUtils2;

import app.opds.feed.NavigationItem;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.opds.adapters.OpdsFeedRecyclerViewAdapter;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.opds.model.OpdsEntry;

public class GalleryAdapter extends OpdsFeedRecyclerViewAdapter {
    public final SharedPreferences preferences = BookariApplication.instance.getPreferences();
    /**
     * Defaults to true when the preference was never stored. Later preference changes do not reach
     * an adapter that already exists.
     */
    public boolean showThumbnailTitle = preferences.getBoolean("showThumbnailTitle", true);

    public GalleryAdapter(Context context, final NavigationItem document) {
        super(context, context, document, null, false);
    }

    @Override
    public void addLinkButtons(OpdsLinkButtons opdsLinksUIHelper, OpdsEntry opdsEntry) {
        if (opdsEntry.hasDownloadableLink()) {
            if (supportsEpub() && opdsEntry.hasEpub() && opdsEntry.epubLink().isDownloadable()) {
                opdsLinksUIHelper.bindLinkButton(R.layout.opds_buy_btn_gallery, opdsEntry, opdsEntry.epubLink(), this.epubLinkListener);
                return;
            }
            if (supportsPdf() && opdsEntry.hasPdf() && opdsEntry.pdfLink().isDownloadable()) {
                opdsLinksUIHelper.bindLinkButton(R.layout.opds_buy_btn_gallery, opdsEntry, opdsEntry.pdfLink(), this.pdfLinkListener);
                return;
            }
        }
        // Fallbacks used when no downloadable format matched: book links on a BOOK entry first,
        // then image links sent to the buy listener, then any EPUB, then any PDF.
        if (opdsEntry.getLinkGroups().bookLinks.size() > 0 && opdsEntry.getViewType() == OpdsEntry.OpdsDocumentViewType.BOOK) {
            opdsLinksUIHelper.bindLinkButton(R.layout.opds_buy_btn_gallery, opdsEntry, opdsEntry.firstLink(), this.bookActionListener);
        } else if (opdsEntry.getLinkGroups().imageLinks.size() > 0) {
            opdsLinksUIHelper.bindLinkButton(R.layout.opds_buy_btn_gallery, opdsEntry, opdsEntry.firstImageLink(), this.buyLinkListener);
        } else if (supportsEpub() && opdsEntry.hasEpub()) {
            opdsLinksUIHelper.bindLinkButton(R.layout.opds_buy_btn_gallery, opdsEntry, opdsEntry.epubLink(), this.epubLinkListener);
        } else if (supportsPdf() && opdsEntry.hasPdf()) {
            opdsLinksUIHelper.bindLinkButton(R.layout.opds_buy_btn_gallery, opdsEntry, opdsEntry.pdfLink(), this.pdfLinkListener);
        }
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public OpdsFeedRecyclerViewAdapter.ViewType getViewType(int position) {
        return OpdsFeedRecyclerViewAdapter.ViewType.BOOK;
    }

    @Override
    @LayoutRes
    public int getLayoutRes(OpdsFeedRecyclerViewAdapter.ViewType viewType) {
        viewType.ordinal();
        return R.layout.opds_gallery_item;
    }

    @Override
    @LayoutRes
    public int getBuyButtonLayout() {
        return R.layout.opds_buy_btn_gallery;
    }

    /**
     * Casts to BaseViewHolder, so holders made for this adapter must extend it. After the
     * superclass binds the row, the title is hidden or shown according to showThumbnailTitle.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        ViewUtils2.setVisibilityFlag(holder.titleView, this.showThumbnailTitle);
        OpdsFeedRecyclerViewAdapter.ViewType viewType = getViewType(position);
        if (OpdsFeedRecyclerViewAdapter.ViewType.CATEGORY == viewType) {
            OpdsEntry entry = getEntry(position);
            ImageView imageView = holder.coverView;
            // Cover loading is skipped for layouts that have no cover view.
            if (imageView != null) {
                loadCover(entry, imageView, holder.noCoverTitleView);
            }
        }
    }
}
