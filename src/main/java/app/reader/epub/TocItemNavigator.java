package app.reader.epub;

import android.util.Log;

import app.io.zip.StringUtils;
import app.reader.model3.TocEntry;

import com.ixrovel.android.reader.presenters.TocPresenter;

/**
 * Sends the TOC presenter's reader to a table-of-contents entry's location, treated as a link
 * target. An entry with a null or empty location is only logged as a warning, and no navigation
 * happens.
 */
public class TocItemNavigator implements Runnable{

    public final TocPresenter presenter;
    public final TocEntry item;

    public TocItemNavigator(TocPresenter presenter, TocEntry item) {
        this.presenter = presenter;
        this.item = item;
    }

    @Override
    public void run() {
        String title = item.getTitle();
        String location = item.getLocation();

        if (StringUtils.isNullOrEmpty(item.getLocation())) {
            Log.w("TocPresenter", " Cannot go to Toc Item since location is null or empty!");
        } else {
            // The location goes to the reader presenter held by the TOC presenter; true is passed
            // through unchanged to gotoLinkTarget.
            presenter.presenter.gotoLinkTarget(item.getLocation(), true);
        }
    }
}
