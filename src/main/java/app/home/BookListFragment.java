/*
 * Shared home-screen fragment for book lists backed by a DeferredCoverBookAdapter.
 * createAdapterView builds the adapter with delete support that reloads this fragment afterwards.
 * Each load then calls updateLayout, which chooses between a grid with one column per book and a
 * horizontal scrolling strip, based on the list width and getItemHeight. Subclasses decide grid
 * mode and item height.
 */
package app.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.MnoGridLayoutManager;

import app.annotation.BookInfosStore;
import app.annotation.presenter.DocumentListAdapter;
import app.documents.tasks.DeleteBooksTask;
import app.library.adapters.book.DeferredCoverBookAdapter;
import app.library.adapters.book.DocumentActions;
import app.library.adapters.book.DocumentAdapter;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.home.HomeActivity;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.model.ViewType;
import com.ixrovel.android.view.MnoLinearLayoutManager;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BookListFragment extends BaseBookListFragment<BookInfos> {

    public static final int DEFAULT_INDEX = 0;

    public DeferredCoverBookAdapter adapter;
    public BookInfosStore loader;

    @SuppressLint("WrongConstant")
    @Override
    public DocumentListAdapter createAdapterView(HomeActivity activity) {
        // The delete task gets a no-op as its first callback and a consumer that reloads this
        // fragment and updates the welcome panel.
        Runnable r = EmptyRunnable.INSTANCE;
        DocumentsConsumer onRefresh = new DocumentsConsumer(this, activity);
        DeleteBooksTask deleteBooksTask = new DeleteBooksTask(activity, r, onRefresh);
        DocumentActions d = new DocumentActions<>(activity, loader, deleteBooksTask);
        // Relies on loader, which onCreate sets, so this must run after onCreate; the list starts
        // empty and is filled by onDocumentsLoaded.
        adapter = new DeferredCoverBookAdapter(d, null, activity, activity, R.layout.home_book_item, new ArrayList<>(), repository, null);
        adapter.applyViewType(ViewType.MEDIUM_THUMBNAIL);
        // showCoverMask is only ever set to true here; outside grid mode it keeps the adapter's
        // default.
        if (isGridMode()) {
            adapter.showCoverMask = isGridMode();
        }
        return adapter;
    }

    public abstract boolean isGridMode();

    @Override
    public int getCount() {
        // Zero until createAdapterView has run.
        return adapter != null ? adapter.getItemCount() : 0;
    }

    @Override
    public DocumentAdapter<BookInfos, ?> getAdapter() {
        return adapter;
    }

    @Override
    public void onDocumentsLoaded(DocumentAdapter<BookInfos, ?> adapter, List<BookInfos> documents) {
        super.onDocumentsLoaded(adapter, documents);
        // The layout is sized from the raw list size, not from getCount.
        final int count = documents.size();

        int width = recyclerView.getWidth();
        if (width > 0) {
            updateLayout(count);
        } else {
            // Make sure the update layout uses the recycler view width, which we
            // can only get once the layout has been inflated.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new DocumentCountLayoutListener(this, count));
        }
    }

    public final void updateLayout(int count) {
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // Compares the count with how many slots two-thirds of an item height wide fit across the
        // list. Example: width 1080 and item height 300 give 1080 / 200 = 5, so 3 books take the
        // grid branch and 5 or more take the strip; getItemHeight() * 2 / 3 is truncated as an int
        // first.
        boolean twoLines = count < (int) ((float) recyclerView.getWidth() / (getItemHeight() * 2 / 3));
        if (twoLines) {
            // An empty list still gets one column, since a grid cannot have zero spans.
            count = Math.max(count, 1);
            MnoGridLayoutManager layoutManager = new MnoGridLayoutManager(getActivity(), count);
            recyclerView.setLayoutManager(layoutManager);
            // The height is the smaller of two item heights and width * 3 / (2 * columns). In the
            // example above, 3 columns give min(600, 540) = 540, and an empty list with its one
            // column gives min(600, 1620) = 600.
            layoutParams.height = Math.min(getItemHeight() * 2, recyclerView.getMeasuredWidth() * 3 / (count * 2));
            adapter.itemViewResourceId      = R.layout.home_book_item_bis;
        } else {
            MnoLinearLayoutManager layoutManager = new MnoLinearLayoutManager(getActivity(), MnoLinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            layoutParams.height = getItemHeight();
            adapter.itemViewResourceId = R.layout.home_book_item;
        }
        recyclerView.setLayoutParams(layoutParams);
        // The adapter is told which branch was taken, and notifyDataSetChanged rebinds every row
        // with the new item layout.
        adapter.coverReady = twoLines;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshAdapter() {
        if (adapter != null) {
            // Title visibility follows the "showThumbnailTitle" preference, which is true when
            // unset.
            adapter.showTitles = BookariApplication.instance.getPreferences().getBoolean("showThumbnailTitle", true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs application, which super.onCreate sets.
        loader = application.getBookInfosStore();
    }

    public abstract int getItemHeight();

}
