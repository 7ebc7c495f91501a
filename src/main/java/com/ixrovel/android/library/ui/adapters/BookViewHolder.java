/*
 * Holds one book row in the library list. setItem stores the book and view type, and the context
 * menu is built from them. The menu always has Details, Tag, Collection and Delete entries. Share
 * is added only while cloud sync is available, and Return Loan only for a borrowed book. The three
 * menu listeners are inner classes that read the book and adapter from the holder when clicked, so
 * they act on whichever book is bound at that moment. A click on the more button, arc progress or
 * rating opens the context menu only when nothing is selected. Any other click reports the row
 * position to the document adapter.
 */
package com.ixrovel.android.library.ui.adapters;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import app.annotation.presenter.BookInfosPresenter;
import app.pair.SelectionCallback;
import app.library.adapters.book.BookAdapter;
import app.library.adapters.book.BookInfosRefresher;
import app.library.adapters.book.DocumentAdapter;
import app.library.adapters.book.MenuEntry;
import app.ui.util.ViewUtils2;
import app.reader.dialog.BookInfosNavigator;
import app.sharing.BookSharing;
import app.library.LibraryDataManager;
import app.widget.recycler.selection.ItemSelector;

import butterknife.BindView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.adapters.DocumentViewHolder;
import com.ixrovel.android.library.model.ViewType;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.List;

public class BookViewHolder extends DocumentViewHolder<BookInfos, BookSharing, BookViewHolder> {
    private static final String TAG = "BookViewHolder";

    @BindView(R.id.author)
    @Nullable
    public TextView authorView;
    /**
     * Set by setItem; populateMenuItems calls book.isBorrowed(), so setItem must run before the
     * menu is built or a NullPointerException follows.
     */
    public BookInfos book;

    @BindView(R.id.book_bloc_item_list)
    @Nullable
    public ViewGroup blocItem;

    @BindView(R.id.creation_date)
    @Nullable
    public TextView creationDate;

    @BindView(R.id.cover_area)
    @Nullable
    public FrameLayout coverArea;
    @BindView(R.id.cover)
    public ImageView coverView;
    @BindView(R.id.coverCardView)
    @Nullable
    public CardView coverCardView;

    @BindView(R.id.format)
    @Nullable
    public ImageView formatView;

    @BindView(R.id.checked)
    @Nullable
    public View checkedView;

    @BindView(R.id.download_progress)
    @Nullable
    public ProgressBar downloadProgress;

    @BindView(R.id.expirationDate)
    @Nullable
    public TextView expirationDate;

    @BindView(R.id.arc_progress)
    @Nullable
    public ArcProgress arcProgress;

    @BindView(R.id.no_cover_title_view)
    public TextView noCoverTitleView;

    @BindView(R.id.rating)
    @Nullable
    public ImageView ratingView;

    @BindView(R.id.store_logo)
    @Nullable
    public ImageView storeLogo;

    @BindView(R.id.title_view)
    @Nullable
    public TextView titleView;

    public ViewType viewType;

    /**
     * Opens the book's info screen from the adapter's activity, then tells that activity the
     * details were opened; the click is always consumed.
     */
    public class DetailsMenuListener implements MenuItem.OnMenuItemClickListener {
        private DetailsMenuListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            BookViewHolder holder = BookViewHolder.this;
            // The cast to BookAdapter fails if this holder was given any other adapter; only
            // DocumentAdapter members are used afterwards.
            DocumentAdapter adapter = (BookAdapter) holder.adapter;
            BookInfos book = holder.book;
            BookInfosNavigator.openBookInfos(adapter.activity, book);
            adapter.activity.setDocumentInfosDetailsOpened();
            return true;
        }
    }

    /**
     * Asks the DRM system matching the book's DRM to open the book, passing a refresher built from
     * this adapter and book as the callback.
     */
    public class ReturnLoanMenuListener implements MenuItem.OnMenuItemClickListener {
        private ReturnLoanMenuListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            BookViewHolder holder = BookViewHolder.this;
            BookAdapter adapter = (BookAdapter) holder.adapter;
            BookInfos book = holder.book;
            BookInfosPresenter presenter = adapter.actions;
            BookInfosRefresher refresher = new BookInfosRefresher(adapter, book);
            // The DRM system is chosen per book from book.getDrm() each time, so books with
            // different DRM go to different systems.
            presenter.libraryHelper.drmSystemFor(book.getDrm()).openBook(book, presenter.activity, refresher);
            return true;
        }
    }

    /**
     * Shows the cloud login through the adapter's helper; the bound book is read but not used.
     */
    public class SharingMenuListener implements MenuItem.OnMenuItemClickListener {
        private SharingMenuListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            BookViewHolder holder = BookViewHolder.this;
            BookAdapter adapter = (BookAdapter) holder.adapter;
            BookInfos book = holder.book;
            adapter.helper2.showCloudLogin();
            return true;
        }
    }

    public BookViewHolder(BookAdapter bookAdapter, SelectionCallback multiSelectListener, View view, ItemSelector multiSelector) {
        super(bookAdapter, multiSelectListener, view, multiSelector);
    }

    private void addDetailsMenuItem(List<MenuEntry> list) {
        list.add(new MenuEntry(this.context, R.string.details_label, R.drawable.toolbar_info, new DetailsMenuListener()));
    }

    /**
     * With a non-borrowed book nothing is added, so the menu has no Return Loan entry.
     */
    private void addReturnLoanMenuItem(List<MenuEntry> list) {
        if (this.book.isBorrowed()) {
            list.add(new MenuEntry(this.context, R.string.drm_loan_return, R.drawable.ic_return_arrow, new ReturnLoanMenuListener()));
        }
    }

    private void addSharingMenuItem(List<MenuEntry> list) {
        // Sync availability is checked every time the menu is built, so the Share entry appears or
        // disappears as the cloud state changes; the cast requires the activity's app model to be
        // a LibraryDataManager.
        if (((LibraryDataManager) this.documentAdapter.activity.getAppModel()).cloudService.isSyncAvailable()) {
            list.add(new MenuEntry(this.context, R.string.share_label, R.drawable.sharing_icon, new SharingMenuListener()));
        }
    }

    @Override
    public void populateMenuItems(List<MenuEntry> list) {
        addDetailsMenuItem(list);
        addTagMenuItem(list);
        addCollectionMenuItems(list);
        addSharingMenuItem(list);
        addReturnLoanMenuItem(list);
        addDeleteMenuItem(list);
    }

    @Override
    public void refreshItemWhenSelected(int position) {
        View view;
        ItemSelector multiSelector = this.multiSelector;
        // Nothing happens when selection is not supported or the layout has no checked overlay;
        // the assignment inside the condition keeps the overlay in view for the resize below.
        if (multiSelector == null || (view = this.checkedView) == null) {
            return;
        }
        boolean selected = multiSelector.isSelected(position);
        // The overlay's visibility follows the selection state of this position.
        ViewUtils2.setVisibilityFlag(this.checkedView, selected);
        if (selected) {
            // When selected, the overlay is sized to the row's measured width and height so it
            // covers the whole item; before the first layout pass these measures are 0.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = this.itemView.getMeasuredWidth();
            layoutParams.height = this.itemView.getMeasuredHeight();
            this.checkedView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void viewClicked(View view) {
        // These three controls open the context menu instead of acting as a plain row click.
        if (view.getId() == R.id.more_btn || view.getId() == R.id.arc_progress || view.getId() == R.id.rating) {
            ItemSelector multiSelector = this.multiSelector;
            // With one or more items selected, a click on these controls does nothing at all: no
            // menu is shown and no position is reported.
            if (multiSelector == null || ((ArrayList) multiSelector.getSelectedItems()).size() == 0) {
                showContextMenu(view);
                return;
            }
            return;
        }
        // Any other view id counts as a click on the row itself, and the adapter receives this
        // holder's current adapter position.
        this.documentAdapter.onPositionChanged(getAdapterPosition());
    }

    @Override
    public BookInfos getDocument() {
        return this.book;
    }

    /**
     * Binds the row to the book, shown in the given view type.
     */
    public void setItem(BookInfos book, ViewType viewType) {
        // Only stores the values; no view is refreshed here.
        this.book = book;
        this.viewType = viewType;
    }
}
