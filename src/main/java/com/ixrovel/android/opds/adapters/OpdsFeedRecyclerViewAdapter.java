/*
 * Shows a NavigationItem's entries as RecyclerView rows, with one trailing "more" row while
 * moreAvailable is true. Each position maps to a ViewType whose ordinal is the item view type;
 * onCreateViewHolder turns that ordinal back into a layout and holder class, and onBindViewHolder
 * fills category-like rows through CheckableViewHolder and book-like rows through
 * OpdsEntryViewHolder. Binding a row near the end sets loadingMore and asks the OnLoadMoreListener
 * for more entries, and nothing in this class clears the flag again. Click listeners are public
 * fields set by the owner and reach each view with an EntryTag or entry tag, while three empty
 * hooks let subclasses add details, header and footer.
 */
package com.ixrovel.android.opds.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.eula.AppUtils;
import app.documents.tasks.BookImporter;
import app.opds.actions.EntryTag;
import app.opds.adapters.CheckableViewHolder;
import app.opds.adapters.OpdsEntryViewHolder;
import app.opds.adapters.PlainViewHolder;
import app.opds.gallery.OpdsLinkButtons;
import app.ui.util.ViewUtils2;
import app.opds.feed.NavigationItem;
import app.opds.feed.OpdsLink;
import app.io.zip.StringUtils;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.bookari.Mimetypes;
import com.ixrovel.opds.model.OpdsEntry;

import java.util.List;

public class OpdsFeedRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Set to true when a load-more request is sent; nothing here sets it back to false, so at most
     * one request goes out until the owner resets it.
     */
    public boolean loadingMore;
    public final OnLoadMoreListener loadMoreListener;
    /**
     * May be null; each is attached unchanged to the views it belongs to, and firstLinkListener,
     * secondLinkListener and thirdLinkListener go to the accept, decline and buy share views.
     */
    public View.OnClickListener buyLinkListener, firstLinkListener, secondLinkListener, thirdLinkListener, epubLinkListener, pdfLinkListener;
    public final LayoutInflater inflater;
    public final NavigationItem document;
    public View.OnClickListener itemClickListener, bookActionListener;
    public Context context;
    /**
     * Starts as whether the document has a next link and controls both the extra "more" row and
     * the load-more trigger.
     */
    public boolean moreAvailable;
    /**
     * Chooses the filters layout instead of the plain one for CATEGORY rows.
     */
    public final boolean hasRightPanel;
    /**
     * Asked on every bind whether EPUB and PDF are supported, which decides the format buttons.
     */
    public final BookImporter formatSupport;

    @LayoutRes
    public int getBuyButtonLayout() {
        return R.layout.opds_list_buy_download_btn;
    }

    /**
     * The ordinal is the RecyclerView view type id and is turned back with values()[id]. In this
     * class getViewType returns only MORE, FACETGROUP, BOOK or CATEGORY.
     */
    public enum ViewType {
        CATEGORY, BOOK, MORE, FILTERLINK, FACETGROUP, SHARED_BOOK, CONTACT
    }

    /**
     * Called with the shown document when binding reaches one of the last rows.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(NavigationItem document);
    }

    /**
     * context is used for strings and cover loading, themedContext only for inflating row layouts.
     */
    public OpdsFeedRecyclerViewAdapter(Context context, Context themedContext, NavigationItem document, OnLoadMoreListener
            onLoadMoreListener, boolean hasRightPanel) {
        this.context = context;
        this.loadMoreListener = onLoadMoreListener;
        this.inflater = LayoutInflater.from(themedContext);
        this.document = document;
        this.loadingMore = false;
        this.hasRightPanel = hasRightPanel;
        this.formatSupport = BookariApplication.instance.bookImporter;
        // Ids are the positions themselves, so an id stays stable only while rows keep their
        // positions.
        setHasStableIds(true);
        // With a next link the "more" row is counted from the first layout onward.
        moreAvailable = document.getNextLink() != null;
    }

    /**
     * Empty hook, called only for book-like rows whose holder has a tagsView.
     */
    public void onBindBookDetails(OpdsEntryViewHolder holder, OpdsEntry entry) {

    }

    public void onBindBookFooter(OpdsEntryViewHolder holder, OpdsEntry entry) {

    }

    public void onBindBookHeader(OpdsEntryViewHolder holder, OpdsEntry entry) {

    }

    /**
     * The EntryTag pairs the entry with its link, so one shared listener can tell which entry and
     * link were tapped; a null view is skipped and a null link is stored as is.
     */
    public static void bindLinkView(View v, OpdsEntry entry, OpdsLink opdsLink, View.OnClickListener listener) {
        if (v != null) {
            v.setTag(new EntryTag(entry, opdsLink));
            v.setOnClickListener(listener);
        }
    }

    /**
     * Buttons are added in order: the entry's first link for BOOK entries with download links,
     * then either the first buy link or the supported formats. Example: a book with two download
     * links, no buy link and an EPUB while only EPUB is supported gets a first-link button, then
     * an EPUB button.
     */
    public void addLinkButtons(OpdsLinkButtons linksUIHelper, OpdsEntry entry) {
        final int nbDownloadLinks = entry.getDetails().downloadLinks.size();
        if (nbDownloadLinks > 0 && entry.getViewType() == OpdsEntry.OpdsDocumentViewType.BOOK) {
            final OpdsLink link = entry.firstLink();
            linksUIHelper.bindLinkButton(getBuyButtonLayout(), entry, link, bookActionListener);
        }
        boolean hasBuyLink = entry.getDetails().buyLinks.size() > 0;
        if (hasBuyLink) {
            // A buy link takes precedence over the format links
            linksUIHelper.bindLinkButton(getBuyButtonLayout(), entry, entry.getDetails().buyLinks.get(0), buyLinkListener);
        } else {
            // Without a buy link, offer the supported formats instead
            if (supportsEpub() && entry.hasEpub()) {
                linksUIHelper.bindLinkButton(getBuyButtonLayout(), entry, entry.epubLink(), epubLinkListener);
            }
            if (supportsPdf() && entry.hasPdf()) {
                linksUIHelper.bindLinkButton(getBuyButtonLayout(), entry, entry.pdfLink(), pdfLinkListener);
            }
        }
    }

    /**
     * Position-based ids match the stable-id setting made in the constructor.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Includes the "more" row when present.
     */
    public int getTotalCount() {
        return getItemCount();
    }

    /**
     * The "more" row sits at index entries.size() and has no entry, so null comes back for it;
     * other out-of-range positions throw from the list.
     */
    public OpdsEntry getEntry(int position) {
        if (hasMore() && position == document.getEntries().size()) return null;

        return document.getEntries().get(position);
    }

    /**
     * featured is checked before isBookLike, so a featured book becomes FACETGROUP.
     */
    public ViewType getViewType(int position) {
        if (hasMore() && position == document.getEntries().size()) return ViewType.MORE;
        final OpdsEntry entry = getEntry(position);
        if (entry.featured) {
            return ViewType.FACETGROUP;
        } else if (entry.isBookLike()) {
            return ViewType.BOOK;
        } else {
            return ViewType.CATEGORY;
        }
    }

    @Override
    public int getItemCount() {
        // The entries, then the "more" row while more can be loaded.
        return document.getEntries().size() + (hasMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is what onCreateViewHolder later receives as viewTypeId.
        return getViewType(position).ordinal();
    }

    public boolean hasMore() {
        return moreAvailable;
    }

    @LayoutRes
    public int getLayoutRes(ViewType viewType) {
        switch (viewType) {
            case CONTACT:
            case SHARED_BOOK:
                return R.layout.opds_item_sharedbook;
            case BOOK:
                return R.layout.opds_item_book;
            case CATEGORY:
                // The right panel variant uses the filters layout for categories.
                if (hasRightPanel)
                    return R.layout.filters_item_opds_purchases;
                else
                    return R.layout.opds_item_category;
            case FILTERLINK:
                return R.layout.opds_item_filter_link;
            case FACETGROUP:
                return R.layout.opds_item_facet_group;
            case MORE:
                return R.layout.opds_item_more;
        }
        return 0;
    }

    /**
     * With no cover link a null URL is passed, together with the title view.
     */
    public final void loadCover(@NonNull OpdsEntry entry, ImageView coverView, TextView titleView) {
        OpdsLink coverLink = entry.getDetails().getCoverLink();
        String covertUrl = coverLink != null ? coverLink.href : null;
        AppUtils.Helpers.loadCoverUrl(coverView, titleView, covertUrl, context, null);
    }

    public boolean supportsEpub() {
        // Asked on each call, so a change in the importer's support shows on the next bind.
        return formatSupport.isSupportedMimetype(Mimetypes.EPUB.mimetype);
    }

    public boolean supportsPdf() {
        return formatSupport.isSupportedMimetype(Mimetypes.PDF.mimetype);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // entry is null for the "more" row; only the MORE case, which never reads it, runs then.
        final OpdsEntry entry = getEntry(position);
        final ViewType viewType = getViewType(position);

        viewHolder.itemView.setTag(entry);
        viewHolder.itemView.setOnClickListener(itemClickListener);
        ViewUtils2.setVisible(viewHolder.itemView);

        // Trigger rows are those above getTotalCount() - 10, which counts the "more" row. Example:
        // 50 entries give 51 rows, so binding position 42 or later triggers; with 5 entries the
        // threshold is -4 and even position 0 triggers.
        if (!loadingMore && moreAvailable) {
            if (position > getTotalCount() - 10) {
                // Set even when no listener exists, so no further attempt is made until reset.
                loadingMore = true;
                if (loadMoreListener != null) loadMoreListener.onLoadMore(document);
            }
        }

        switch (viewType) {
            case FACETGROUP:
            case FILTERLINK:
            case CATEGORY:
                final CheckableViewHolder checkableViewHolder = (CheckableViewHolder) viewHolder;
                checkableViewHolder.titleView.setText(entry.title);
                // Reset first because holders are recycled; without it a bold title from a
                // "purchases" row would persist.
                checkableViewHolder.titleView.setTypeface(null, Typeface.NORMAL);

                List<OpdsLink> allLinks = entry.getDetails().allLinks;
                if (allLinks != null) {
                    // Loop on links to find a "purchases" link:
                    for (OpdsLink link : allLinks) {
                        // One link whose rel matches "purchases" is enough to bold the title.
                        if (StringUtils.matches(link.rel, "purchases")) {
                            checkableViewHolder.titleView.setTypeface(null, Typeface.BOLD);
                            break;
                        }
                    }
                }
                if (checkableViewHolder.checkable != null) {
                    checkableViewHolder.checkable.setChecked(entry.available);
                }
                if (checkableViewHolder.subtitleView != null) {
                    String subTitle = entry.summary;
                    // A null summary or one starting with "<" becomes empty, and the subtitle view
                    // is then hidden.
                    if (subTitle == null || subTitle.startsWith("<")) {
                        subTitle = "";
                    }
                    checkableViewHolder.subtitleView.setText(subTitle);
                    ViewUtils2.setVisibilityFlag(checkableViewHolder.subtitleView, subTitle.length() > 0);
                }
                break;
            case BOOK:
            case CONTACT:
            case SHARED_BOOK:
                final OpdsEntryViewHolder opdsEntryViewHolder = (OpdsEntryViewHolder) viewHolder;
                if (opdsEntryViewHolder.buttonsLayout != null) {
                    // Recycled holders still hold the previous entry's buttons, which would pile
                    // up without this.
                    opdsEntryViewHolder.buttonsLayout.removeAllViews();
                }
                ViewUtils2.setTextIfTextView(opdsEntryViewHolder.titleView, entry.title);
                ViewUtils2.setTextIfTextView(opdsEntryViewHolder.noCoverTitleView, entry.title);
                ViewUtils2.setTextIfTextView(opdsEntryViewHolder.authorView, entry.authorNames());
                // Share feed
                ViewUtils2.setGone(opdsEntryViewHolder.sharingView);
                ViewUtils2.setGone(opdsEntryViewHolder.pseudoFromView);

                // Each share view is visible only when its matching link exists.
                ViewUtils2.setVisibilityFlag(opdsEntryViewHolder.buyShareView, entry.getDetails().buyLink != null);
                ViewUtils2.setVisibilityFlag(opdsEntryViewHolder.acceptShareView, entry.getDetails().acceptLink != null);
                ViewUtils2.setVisibilityFlag(opdsEntryViewHolder.declineShareView, entry.getDetails().declineLink != null);

                // Link buttons
                OpdsLinkButtons linksUIHelper = new OpdsLinkButtons(inflater, opdsEntryViewHolder.buttonsLayout, context);
                addLinkButtons(linksUIHelper, entry);

                bindLinkView(opdsEntryViewHolder.acceptShareView, entry, entry.getDetails().acceptLink, firstLinkListener);
                bindLinkView(opdsEntryViewHolder.declineShareView, entry, entry.getDetails().declineLink, secondLinkListener);
                bindLinkView(opdsEntryViewHolder.buyShareView, entry, entry.getDetails().buyLink, thirdLinkListener);
                if (opdsEntryViewHolder.tagsView != null) {
                    // details :
                    final String linkTitles = entry.linkTitles();
                    // A null linkTitles hides the tags view.
                    ViewUtils2.setVisibilityFlag(opdsEntryViewHolder.tagsView, linkTitles != null);
                    opdsEntryViewHolder.tagsView.setText(linkTitles);
                    // Runs only when the layout has a tagsView.
                    onBindBookDetails(opdsEntryViewHolder, entry);
                }
                if (opdsEntryViewHolder.extentsView != null) {
                    String extents;
                    // For contacts pageCount and downloadCount are turned into text and formatted
                    // into the contacts string; other entries show their categories, and null
                    // hides the view.
                    if (entry.getViewType() == OpdsEntry.OpdsDocumentViewType.CONTACT) {
                        extents = context.getString(R.string.contacts_nb, "" + entry.pageCount, "" + entry.downloadCount);
                    } else {
                        extents = entry.categoriesText();
                    }
                    ViewUtils2.setVisibilityFlag(opdsEntryViewHolder.extentsView, extents != null);
                    opdsEntryViewHolder.extentsView.setText(extents);
                }
                // Store logo
                ViewUtils2.setGone(opdsEntryViewHolder.storeLogoView);

                loadCover(entry, opdsEntryViewHolder.coverView, opdsEntryViewHolder.noCoverTitleView);

                // Header and footer hooks run last, so they can override anything set above.
                onBindBookHeader(opdsEntryViewHolder, entry);
                onBindBookFooter(opdsEntryViewHolder, entry);

                break;
            case MORE:
                // Replaces the null tag set above, so the item click listener receives the
                // document for the "more" row.
                viewHolder.itemView.setTag(document);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewTypeId) {
        RecyclerView.ViewHolder holder = null;
        // Reverses the ordinal returned by getItemViewType.
        ViewType viewType = ViewType.values()[viewTypeId];
        int layoutRes = getLayoutRes(viewType);
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = inflater.inflate(layoutRes, parent, false);
        switch (viewType) {
            case FACETGROUP:
            case FILTERLINK:
            case CATEGORY:
                holder = new CheckableViewHolder(view);
                break;
            case BOOK:
            case CONTACT:
            case SHARED_BOOK:
                holder = new OpdsEntryViewHolder(view);
                break;
            case MORE:
                holder = new PlainViewHolder(view);
                break;
        }
        return holder;
    }
}
