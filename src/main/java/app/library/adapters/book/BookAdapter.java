/*
 * Binds BookInfos items into RecyclerView rows for the library, in list, details or thumbnail
 * layouts chosen by the current ViewType. The constructor builds a BookDocumentService and a
 * BookInfosPresenter from the activity's LibraryDataManager. On each bind, the presenter fills the
 * tag, collection, share and cloud-status views. A full bind sizes the row, fills its text fields,
 * may correct and sync the book's file format, loads the cover and refreshes the sync status. A
 * bind with payloads only updates download progress and reloads covers flagged as placeholders.
 */
package app.library.adapters.book;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.annotation.presenter.BookInfosPresenter;
import app.annotation.presenter.DocumentListAdapter;
import app.book.open.BookDocumentService;
import app.cover.CoverManager;
import app.documents.tasks.RecentBooksManager;
import app.eula.AppUtils;
import app.io.Pair2;
import app.io.zip.StringUtils;
import app.library.LibraryDataManager;
import app.library.document.DocumentApi;
import app.library.sort.DateModifiedSort;
import app.library.sort.SeriesSort;
import app.library.sort.SortBase;
import app.metadata.model.Metadata2;
import app.pair.PayloadHelper;
import app.pair.PlaceholderBase;
import app.pair.SelectionCallback;
import app.reader.dialog.BookInfosNavigator;
import app.reader2.EbookEngineProvider;
import app.sharing.ShareServiceApi;
import app.ui.util.AndroidUtils;
import app.ui.util.ViewUtils2;

import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.FileFormat;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.model.RatingDrawable;
import com.ixrovel.android.library.model.ViewType;
import com.ixrovel.android.library.ui.adapters.BookViewHolder;
import com.ixrovel.android.library.ui.adapters.ViewHolder;
import com.ixrovel.android.view.DynamicHeightImageView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.io.File;
import java.util.Date;
import java.util.List;

public class BookAdapter extends DocumentListAdapter {
    /**
     * Kept with its narrower type so the current sort and the item layout can be queried from it.
     */
    public final BookAdapterHelper helper2;

    /**
     * Only consulted in thumbnail views, where false hides the title and drops the download bar's
     * bottom margin to zero.
     */
    public boolean showTitles = true;
    /**
     * Read only when a holder is created, so changing it affects only holders inflated afterwards.
     */
    public boolean showCoverMask = false;
    public BookInfosPresenter actions;

    public BookAdapter(DocumentActionListener<BookInfos> documentActionListener, SelectionCallback multiSelectListener, MnoActivity activity,
                       BookAdapterHelper helper, int itemLayoutId, List<BookInfos> items, ShareServiceApi sharingProvider, app.widget.recycler.selection.ItemSelector multiSelector) {
        super(documentActionListener, multiSelectListener, activity, helper,
                itemLayoutId,
                items, sharingProvider,
                new BookDocumentService(((LibraryDataManager) activity.getAppModel()).cloudService, ((LibraryDataManager) activity.getAppModel()).bookSynchronizer),
                multiSelector
        );
        // init presenter
        actions = new BookInfosPresenter(activity, ((LibraryDataManager) activity.getAppModel()).bookSynchronizer, sharingProvider, cloudStatusUtil, ((LibraryDataManager) activity.getAppModel()).cloudService);

        helper2 = helper;
        // Stable ids rely on getItemId returning the same value for the same book across binds.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        BookInfos item = (BookInfos) getItem(position);
        // A missing item yields -1 rather than throwing, so the row still gets an id.
        if (item == null) {
            Log.w("BookItemAsyncAdapter", "Null book for position " + position);
            return -1;
        }
        if (item.getId() == null) {
            Log.w("BookItemAsyncAdapter", new StringBuilder().append("Null id for ").append(item).toString());
            // Without a database id, the object's identity hash stands in. It stays the same only
            // while that same BookInfos instance is listed.
            return System.identityHashCode(item);
        }
        return item.getId();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Routes to the BookViewHolder overload; onCreateViewHolder only ever creates
        // BookViewHolder, so the cast holds for holders made here.
        onBindViewHolder((BookViewHolder) holder, position);
    }

    @Override
    public DocumentOpenListener createPositionListener(DocumentAdapter.DocumentOpener helper) {
        return new BookOpenListener(this, helper);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BookViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout resource is the one last set by applyViewType.
        View view = inflater.inflate(itemViewResourceId, parent, false);

        BookViewHolder holder = new BookViewHolder(this, multiSelectListener, view, multiSelector);
        // Views missing from the chosen layout stay null after binding, which is why the bind code
        // checks many of them for null.
        ButterKnife.bind(holder, view);
        if (holder.coverArea != null) {
            holder.coverArea.setForeground(showCoverMask ? AppCompatResources.getDrawable(activity, R.drawable.cover_mask) : null);
        }
        // The tag lets listeners recover the holder from the row view.
        view.setTag(holder);
        return holder;
    }

    @Override
    public void applyViewType(ViewType newViewType) {
        this.viewType = newViewType;
        // The item layout is taken from the helper together with the new view type. Holders
        // already inflated keep their old layout.
        this.itemViewResourceId = helper2.getItemLimit();
    }

    /**
     * Redraws the row of the given book, if it is listed.
     */
    @Override
    public void bindDocument(DocumentApi book) {
        // indexOfItem returns a negative value for books not in the list, and those are ignored.
        // The change is notified without a payload, so the row gets a full bind.
        int position = indexOfItem(book);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public void openDetails(DocumentApi book) {
        // Callers must pass a BookInfos, or the cast throws.
        BookInfos bookInfos = (BookInfos) book;
        BookInfosNavigator.openBookInfos(activity, bookInfos);
        activity.setDocumentInfosDetailsOpened();
    }

    public void loadCover(int position, BookInfos book, BookViewHolder bookViewHolder, ImageView coverView) {
        File defaultCoverFile = CoverManager.instance.getDefaultCoverFile(book);
        // The ImageRatioUpdater callback gets the book and cover view, so the loader can update
        // them once the image is known.
        AppUtils.Helpers.loadCoverFile(coverView, bookViewHolder.noCoverTitleView, defaultCoverFile, activity, new ImageRatioUpdater(book, coverView), true);
    }

    public void onBindViewHolder(BookViewHolder holder, int position) {
        holder.refreshOverflowVisibility();

        // Thumbnail views keep the layout's own row height; the other views force one from
        // resources.
        if (!this.viewType.isThumbnail()) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // Holds a dimension resource id, not pixels; it is converted at the assignment below.
            int height = R.dimen.listListItemHeight;

            // The details view uses the same detail size for both the row and the cover height.
            if (this.viewType == ViewType.DETAILS) {
                height = R.dimen.bookInfosDetailDefaultSize;

                ViewGroup.LayoutParams coverLayoutParams = holder.coverView.getLayoutParams();
                coverLayoutParams.height = activity.getResources().getDimensionPixelSize(R.dimen.bookInfosDetailDefaultSize);
                holder.coverView.setLayoutParams(coverLayoutParams);
            }

            layoutParams.height = activity.getResources().getDimensionPixelSize(height);
            holder.itemView.setLayoutParams(layoutParams);
        }
        BookInfos book = (BookInfos) getItem(position);
        holder.setItem(book, this.viewType);
        // These tags let the click handlers on the sub-views find the holder.
        if (holder.blocItem != null) {
            holder.blocItem.setTag(holder);
        }
        if (holder.tagsView != null) {
            holder.tagsView.setTag(holder);
        }
        if (holder.shareView != null) {
            holder.shareView.setTag(holder);
        }
        TextView titleView = holder.titleView;
        TextView noCoverTitleView = holder.noCoverTitleView;
        ProgressBar downloadProgress = holder.downloadProgress;
        if (titleView != null) {
            // The title is hidden only when the view is a thumbnail and showTitles is false; in
            // list and details views it always shows.
            boolean hideTitle = this.viewType.isThumbnail() && !showTitles;
            ViewUtils2.setVisibilityFlag(titleView, hideTitle ? false : true);
            titleView.setText(book.getName2());
            if (this.viewType.isThumbnail()) {
                // SMALL_THUMBNAIL and MEDIUM_THUMBNAIL pick their own height and text size, and
                // any other thumbnail type gets the big ones.
                int height = activity.getResources().getDimensionPixelSize(
                        this.viewType == ViewType.SMALL_THUMBNAIL ? R.dimen.thumbnailSmallTitleHeight
                                : this.viewType == ViewType.MEDIUM_THUMBNAIL ? R.dimen.thumbnailMediumTitleHeight
                                : R.dimen.thumbnailBigTitleHeight);
                titleView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        activity.getResources().getDimension(
                                this.viewType == ViewType.SMALL_THUMBNAIL ? R.dimen.thumbnailSmallTitleTextSize
                                : this.viewType == ViewType.MEDIUM_THUMBNAIL ? R.dimen.thumbnailMediumTitleTextSize
                                : R.dimen.thumbnailBigTitleTextSize));
                ViewGroup.LayoutParams titleLayoutParams = titleView.getLayoutParams();
                titleLayoutParams.height = height;
                titleView.setLayoutParams(titleLayoutParams);
                // The download bar's bottom margin equals the title height, keeping it above the
                // title, or 0 when the title is hidden. Thumbnail layouts must therefore have a
                // downloadProgress view.
                ViewGroup.MarginLayoutParams downloadProgressLayoutParams = (ViewGroup.MarginLayoutParams) downloadProgress.getLayoutParams();
                downloadProgressLayoutParams.bottomMargin = hideTitle ? 0 : height;
                downloadProgress.setLayoutParams(downloadProgressLayoutParams);
            }
        }
        ViewUtils2.setTextIfTextView(noCoverTitleView, book.getName2());
        ViewUtils2.setGone(holder.storeLogo);
        // Reads the book back from the holder as setItem stored it, rather than using the local
        // variable.
        BookInfos book2 = holder.book;
        ArcProgress arcProgress = holder.arcProgress;
        // When the holder has no book or its page count is unknown, the arc is made invisible
        // rather than gone, so it keeps its space.
        if (book2 == null || book2.isPagesUnknown()) {
            ViewUtils2.setInvisible(arcProgress);
        } else {
            AppUtils.Helpers.updatePageProgress(book2.currentPage, book2, arcProgress);
        }
        if (holder.ratingView != null) {
            holder.ratingView.setImageResource(RatingDrawable.drawableFor(book.getRatingValue()));
        }
        if (holder.authorView != null) {
            holder.authorView.setVisibility(View.VISIBLE);
            String author = book.getAuthor();
            // A null author is turned into an empty string, so both null and empty show the
            // unknown_author label.
            if (author == null) {
                author = "";
            }
            holder.authorView.setText("".equals(author) ? activity.getString(R.string.unknown_author) : author);
        }
        if (holder.creationDate != null) {
            holder.creationDate.setVisibility(View.VISIBLE);
            // The second line depends on the current sort. Series sort shows the series title, and
            // date-modified sort shows the last access date. Any other sort shows the addition
            // date. A missing date leaves the field blank.
            SortBase<BookInfos> sort = helper2.getItems();
            if (sort instanceof SeriesSort) {
                holder.creationDate.setText(SeriesSort.getSeriesTitle(book));
            } else if (sort instanceof DateModifiedSort) {
                // A last access time of 0 is treated like no date and gives an empty label.
                holder.creationDate.setText(book.getLastAccess() != null && book.getLastAccess().getTime() != 0 ?
                                activity.getString(
                                        R.string.last_access_date_label,
                                        StringUtils.formatDate(holder.creationDate.getContext(), book.getLastAccess()).toString())
                                : "");
            } else {
                holder.creationDate.setText(book.getCreated() != null ? activity.getString(
                        R.string.addition_date_label,
                        StringUtils.formatDate(holder.creationDate.getContext(), book.getCreated()).toString())
                        : "");
            }
        }

        if (holder.expirationDate != null) {
            ViewUtils2.setGone(holder.expirationDate);
            Date expiry = book.licenseExpiry;
            // An expiry of time 0 counts as no expiry, and the field stays gone.
            if (expiry != null && expiry.getTime() != 0) {
                holder.expirationDate.setText(StringUtils.formatDateShort(expiry));
                ViewUtils2.setVisible(holder.expirationDate);
            }
        }

        // Rows show tags and collections only when the book has some and the layout has the view.
        if (holder.tagsView != null) {
            actions.setTextOrLabel(holder.tagsView, false, book.joinMetadataValues(TypeMetadata.TAG), R.string.tag_action_label);
        }
        if (holder.collectionsView != null) {
            actions.setTextOrLabel(holder.collectionsView, false, book.joinMetadataValues(TypeMetadata.COLLECTION), R.string.arrange_label);
        }
        actions.setShareView(book, holder.shareView);
        if (holder.formatView != null) {
            BookariApplication app = BookariApplication.instance;
            // The shared format icon map is filled lazily on the first bind that has a format
            // view.
            if (BookariApplication.formatIcons == null) {
                BookariApplication.initFormatIcons();
            }
            FileFormat existingFormat = book.getFileFormat();
            // The format and version are recomputed from the ebook engine. If the book's format
            // then differs by reference from the one it had, the book is saved through the
            // synchronizer.
            Pair2 init = AppUtils.Helpers.getFormatAndVersion(EbookEngineProvider.getInstance(), book);
            if (init != null) {
                book.setFileFormat((Metadata2) init.first, (String) init.second);
                if (existingFormat != book.getFileFormat()) {
                    BookariApplication.instance.libraryManager.bookSynchronizer.updateDocument(book);
                }
            }
            Integer icon = BookariApplication.formatIcons.get(book.getFileFormat());
            if (icon != null) {
                ViewGroup.LayoutParams layoutParams2 = holder.formatView.getLayoutParams();
                // sizes are picked by the view type's position in its enum
                int ordinal = this.viewType.ordinal();
                // The sizes depend on the enum ordinal. Ordinals 0 and 4 get the small size and
                // ordinal 2 the big one; every other ordinal gets the default size.
                layoutParams2.width = (int) holder.formatView.getResources().getDimension(
                        ordinal == 0 || ordinal == 4 ? R.dimen.BookFormatWidthSmall
                                : ordinal == 2 ? R.dimen.BookFormatWidthBig
                                : R.dimen.BookFormatWidth);
                int ordinal1 = this.viewType.ordinal();
                layoutParams2.height = (int) holder.formatView.getResources().getDimension(
                        ordinal1 == 0 || ordinal1 == 4 ? R.dimen.BookFormatHeightSmall
                                : ordinal1 == 2 ? R.dimen.BookFormatHeightBig
                                : R.dimen.BookFormatHeight);
                holder.formatView.setLayoutParams(layoutParams2);
                Drawable drawable = AppCompatResources.getDrawable(holder.formatView.getContext(), icon);
                holder.formatView.setImageDrawable(drawable);
            }
            // Formats without an entry in the icon map leave the format view hidden.
            ViewUtils2.setVisibilityFlag(holder.formatView, icon != null ? true : false);
        }

        bindCover(position, book, holder);
        updateSyncStatus(book, holder);

        // A full bind always hides the download bar; it is shown again only by progress payloads.
        ViewUtils2.setGone(holder.downloadProgress);
    }

    /**
     * Refreshes the cloud status icon. When no synchro state is known for the holder's book, the
     * holder is passed to touchBook, which looks it up (the book keeps its own state).
     */
    public final void updateSyncStatus(BookInfos book, final BookViewHolder bookViewHolder) {
        RecentBooksManager navigationPresenter = activity.navigationPresenter;
        final BookInfos bookInfos = bookViewHolder.book;
        // The state is looked up for the holder's book, which setItem stores, not for the book
        // argument.
        SynchroState state = navigationPresenter.getSynchroState(bookInfos);
        if (state == null) {
            navigationPresenter.touchBook(bookViewHolder);
        }

        {
            TextView cloudStatusView = bookViewHolder.cloudStatusView;

            // The local view type is always BIG_THUMBNAIL, so setCloudStatus always receives true
            // here whatever the adapter's view type is.
            ViewType viewType = ViewType.BIG_THUMBNAIL;

            actions.setCloudStatus(book, cloudStatusView, viewType == ViewType.BIG_THUMBNAIL);
        }
    }

    public final void bindCover(int position, final BookInfos book, final BookViewHolder bookViewHolder) {
        ImageView coverView = bookViewHolder.coverView;
        // Layouts without a cover view skip all cover work.
        if (coverView == null) {
            return;
        }
        CardView coverCardView = bookViewHolder.coverCardView;
        // When the cover sits in a card, blocItem gets a 1 dp padding and each of its children a 1
        // dp elevation. Such layouts must therefore have blocItem.
        if (coverCardView != null) {
            coverCardView.setUseCompatPadding(true);

            int dpPadding = AndroidUtils.dpToPx(activity, 1);
            ViewGroup blocItem = bookViewHolder.blocItem;
            blocItem.setPadding(dpPadding, dpPadding, dpPadding, dpPadding);
            for (int i = 0; i < blocItem.getChildCount(); i++) {
                ViewCompat.setElevation(blocItem.getChildAt(i), dpPadding);
            }
        }
        // The book's fontScale value is used as the image ratio, so the view's height follows it.
        if (coverView instanceof DynamicHeightImageView) {
            ((DynamicHeightImageView) coverView).setRatio(book.fontScale);
        }
        loadCover(position, book, bookViewHolder, coverView);
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder,
            int position,
            List payloads) {
        BookViewHolder bookViewHolder = (BookViewHolder) holder;
        // Without payloads, the superclass does a full bind.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(bookViewHolder, position, payloads);
            return;
        }

        // A progress value shows the bar only when checkRange(progress, 0, 99) holds. For example,
        // 42 shows the bar at 42, and 100 hides it and refreshes the cloud status icon.
        Integer progress = PayloadHelper.findProgress(payloads);
        if (progress != null) {
            BookInfos book = bookViewHolder.book;

            ViewUtils2.setVisibilityFlag(bookViewHolder.downloadProgress, AppUtils.Helpers.checkRange(progress, 0, 99));
            ViewUtils2.setProgressCompat(bookViewHolder.downloadProgress, progress);

            if (progress == 100) {
                updateSyncStatus(book, bookViewHolder);
            }
        }

        //reload cover if placeholder
        for (Object payload : payloads) {
            // One placeholder payload is enough to reload the cover; the loop breaks so a batch of
            // them triggers a single load.
            if (payload instanceof PlaceholderBase) {
                bindCover(position, bookViewHolder.book, bookViewHolder);
                break;
            }
        }
    }

    /**
     * Supplies the current sort, which chooses the date or series label in each row, and the item
     * layout for each view type.
     */
    public interface BookAdapterHelper extends DocumentAdapter.DocumentOpener<BookInfos> {
        SortBase<BookInfos> getItems();

        void showCloudLogin();
    }
}
