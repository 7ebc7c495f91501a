/*
 * When run, looks up the active store service for the context and, if one exists, notifies it that
 * the book at the stored file path was returned; without an active service nothing happens.
 */
package app.drm.urms;

import android.content.Context;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.seldero.cgp.sample.store.UrmsStoreService;

public final class ReturnBookRunnable implements Runnable {
    public final Context context;
    public final BookInfos bookInfo;

    public ReturnBookRunnable(Context context, BookInfos bookInfo) {
        this.context = context;
        this.bookInfo = bookInfo;
    }

    @Override
    public final void run() {
        UrmsStoreService store = UrmsStoreService.getActive(this.context);
        if (store != null) {
            store.getActualService().notifyReturn(this.bookInfo.filepath, 1L);
        }
    }
}
