package app.annotation.presenter;

import android.view.View;

import app.library.LibraryDataManager;

import com.ixrovel.android.library.activities.MnoActivity;

public final class CollectionsClickListener implements View.OnClickListener {

    public final BookInfosView bookInfosView;
    public final MnoActivity activity;

    public CollectionsClickListener(BookInfosView bookInfosView, MnoActivity activity) {
        this.bookInfosView = bookInfosView;
        this.activity = activity;
    }

    /**
     * Opens a collections editor for the view's book. activity.getAppModel() must be a
     * LibraryDataManager to supply the collection manager.
     */
    @Override
    public final void onClick(View view) {
        BookInfosView bookInfosView = this.bookInfosView;
        MnoActivity activity = this.activity;
        new CollectionsEditor(bookInfosView,
                bookInfosView.drmSystem,
                ((LibraryDataManager) activity.getAppModel()).collectionManager).show(activity, bookInfosView.bookInfos);
    }
}
