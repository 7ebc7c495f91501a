/*
 * Starts updating the current book from the URI in the activity's intent. It takes the book info
 * held by the book file manager, opening or extracting the book first if none is loaded. It copies
 * the authors, title, store reference and URI into a download description, and hands a request
 * built from it to a runnable on the io scheduler. Without a URI it shows an error toast and
 * finishes the activity; without book info it reports an exception that carries the URI.
 */
package app.pair;

import android.net.Uri;
import android.widget.Toast;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.UpdateBookActivity;
import com.ixrovel.android.purchases.model.DownloadFileInfos;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import app.documents.tasks.BookRequest;
import app.eula.AppUtils;
import app.eula.BookFileManager;
import app.metadata.model.Metadata2;
import codec.NoteCodec;

public final class DownloadBookFromIntentTask implements Runnable {
    public final UpdateBookActivity activity;

    public DownloadBookFromIntentTask(UpdateBookActivity updateBookActivity) {
        this.activity = updateBookActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final UpdateBookActivity updateBookActivity = this.activity;
        final Uri lReplacingUri = updateBookActivity.getIntent().getData();

        if (lReplacingUri != null) {
            // The second read after openOrExtractBook picks up any info that call loaded, but the
            // value can still be null.
            BookInfos bookInfos = BookFileManager.getInstance().bookInfos;
            if (bookInfos == null) {
                BookFileManager.getInstance().openOrExtractBook();
                bookInfos = BookFileManager.getInstance().bookInfos;
            }
            if (bookInfos != null) {
                DownloadFileInfos infos = new DownloadFileInfos();
                // Lists.transform returns a lazy view, so each author's title is computed when the
                // list is read, not copied here.
                infos.setAuthors(Lists.transform(bookInfos.getAuthors(), Metadata2::getTitle));
                infos.setUrl(lReplacingUri.toString());
                infos.setRefInStore(bookInfos.rights);
                infos.setTitle(bookInfos.title);
                BookRequest request = BookRequest.fromDownloadFile(infos);
                // The update task is handed to the io scheduler rather than run on this thread.
                io.reactivex.rxjava3.schedulers.Schedulers.io().scheduleDirect(new UpdateBookRunnable(updateBookActivity, request));
            } else {
                // The URI is attached in debug form so the report identifies which link had no
                // book to update.
                AppUtils.Helpers.reportThrowableWithExtras(new Exception("No bookInfos to update"), ImmutableMap.<String, String>builder().put("uri", NoteCodec.toDebugString(lReplacingUri)).build());
            }
        } else {
            Toast.makeText(updateBookActivity, R.string.downloading_error, Toast.LENGTH_SHORT).show();
            // The activity finishes right after the toast, because nothing can be updated without
            // a URI.
            updateBookActivity.finish();
        }
    }
}
