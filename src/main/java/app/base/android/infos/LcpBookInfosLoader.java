package app.base.android.infos;

import app.annotation.presenter.BookInfosView;
import app.drm.lcp.LcpDrmSystem;
import app.drm.lcp.LcpLicenseState;

import com.ixrovel.android.library.activities.MnoActivity;

import java.util.concurrent.Callable;

/**
 * Loads the LCP license state of the book shown in a details view, for the deactivate link.
 */
public final class LcpBookInfosLoader implements Callable<LcpLicenseState> {
    public final BookInfosView bookInfosView;
    public final MnoActivity activity;
    public final LcpDrmSystem lcpDrmSystem;

    public LcpBookInfosLoader(BookInfosView bookInfosView, MnoActivity activity, LcpDrmSystem lcpDrmSystem) {
        this.bookInfosView = bookInfosView;
        this.activity = activity;
        this.lcpDrmSystem = lcpDrmSystem;
    }

    @Override
    public LcpLicenseState call() {
        return lcpDrmSystem.getOrCreateState(bookInfosView.getDocument().getFile());
    }
}
