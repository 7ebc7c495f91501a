package shared.core.android.activities.listeners;

import app.ui.util.ViewUtils2;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.ReaderNavigationView;

/**
 * Shows the licence items of the reader drawer for the open book: a book under a DRM licence
 * (the full version) can have its licence deactivated, a book without one can be bought.
 */
public final class VisibilityRunnable implements Runnable {
    public final ReaderNavigationView navigationView;
    public final BookInfos bookInfos;

    public VisibilityRunnable(ReaderNavigationView navigationView, BookInfos bookInfos) {
        this.navigationView = navigationView;
        this.bookInfos = bookInfos;
    }

    @Override
    public void run() {
        BookInfos bookInfos = this.bookInfos;
        boolean known = bookInfos != null && bookInfos.getDrmInfo() != null;
        boolean licensed = known && bookInfos.getDrmInfo().getDrm() != DRM.NONE;
        ViewUtils2.setVisibilityFlag(this.navigationView.buyFullVersionItem, known && !licensed);
        this.navigationView.updateDeactivateItemVisibility(licensed);
    }
}
