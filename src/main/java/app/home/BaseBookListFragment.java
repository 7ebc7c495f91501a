/*
 * Base for home-screen fragments that show a horizontal strip of documents. reload refreshes the
 * adapter's display settings, then reads getDocuments on an IO thread through BooksSupplier and
 * passes the list to onDocumentsLoaded on the main thread, which fills the adapter, sets
 * visibility and runs onRefreshed. Subclasses supply the documents, adapter, count and view type.
 * onCreate sets application and repository, which the subclass code needs.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.common.ui.fragment.base.LifecycleFragment;

import app.annotation.presenter.DocumentListAdapter;
import app.library.adapters.book.DocumentAdapter;
import app.library.document.DocumentApi;
import app.sharing.CloudShareService;
import app.ui.util.ViewUtils2;
import app.util.text.StringHelpers;

import com.ixrovel.android.home.HomeActivity;
import com.ixrovel.android.home.HomeGalleryMode;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.view.EmptyRecyclerView;
import com.ixrovel.android.view.MnoLinearLayoutManager;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.List;

public abstract class BaseBookListFragment<T extends DocumentApi> extends LifecycleFragment {

    public CloudShareService repository;
    public EmptyRecyclerView recyclerView;
    public View emptyView;
    public BookariApplication application;

    /**
     * Optional hook run after every completed load; when null, nothing extra happens.
     */
    public Runnable onRefreshed;

    public abstract DocumentListAdapter createAdapterView(HomeActivity activity);

    public abstract List<T> getDocuments();

    public abstract int getCount();

    public abstract HomeGalleryMode getViewType();

    public abstract DocumentAdapter<T, ?> getAdapter();

    public abstract void refreshAdapter();

    /**
     * Only refreshAdapter runs when no adapter exists yet. The fetch is deferred, so getDocuments
     * runs at subscription on the IO scheduler, and the lifecycle binding drops the result if the
     * fragment is torn down first.
     */
    public void reload() {
        refreshAdapter();

        DocumentAdapter<T, ?> adapter = getAdapter();
        if (adapter != null) {
            Observable<List<T>> observable = Observable.defer(new BooksSupplier<T>(this));
            observable.compose(this.<List<T>>bindToLifecycle())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(d -> onDocumentsLoaded(adapter, d), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
        }
    }

    public void onDocumentsLoaded(DocumentAdapter<T, ?> adapter, List<T> documents) {
        adapter.setItems(documents);
        adapter.resetFilter(true);
        // The count comes from getCount, which reads the adapter after setItems and resetFilter,
        // so it reflects the adapter's state rather than the raw list; at zero both views are
        // hidden.
        final int count = getCount();
        (StringHelpers.newBuilder("refreshViewsVisibility: ").append(getViewType()).append(", ").append(count)).toString();
        ViewUtils2.setVisibilityFlag(emptyView, count > 0);
        ViewUtils2.setVisibilityFlag(recyclerView, count > 0);
        if (onRefreshed != null) {
            onRefreshed.run();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = BookariApplication.instance;
        repository = application.getCloudShareService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is stored as emptyView, so hiding emptyView hides the whole fragment
        // layout, list included.
        emptyView = inflater.inflate(getViewType().layout, container, false);
        recyclerView = emptyView.findViewById(R.id.main_list);
        // Default horizontal strip; BookListFragment.updateLayout may replace it with a grid once
        // the item count is known.
        MnoLinearLayoutManager layoutManager = new MnoLinearLayoutManager(getActivity(), MnoLinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        return emptyView;
    }

}
