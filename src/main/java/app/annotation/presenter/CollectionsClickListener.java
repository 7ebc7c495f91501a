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
     * Deregisters this device from the view's LCP book (the "deactivate" link shown once the
     * device limit is reached). activity.getAppModel() must be a LibraryDataManager to supply the
     * annotation service.
     */
    @Override
    public final void onClick(View view) {
        BookInfosView bookInfosView = this.bookInfosView;
        new DrmDocumentTask(bookInfosView,
                bookInfosView.drmSystem,
                ((LibraryDataManager) this.activity.getAppModel()).annotationService).deregisterBook(this.activity, bookInfosView.bookInfos);
    }
}
