/*
 * Dropbox explorer that starts at the account's root folder. Opening a file fetches a temporary
 * link on an io thread, then back on the main thread builds a book request with the file's name
 * and MIME type and imports it.
 */
package app.explorer;

import androidx.annotation.NonNull;

import app.documents.tasks.BookRequest;
import app.explorer.filesystem.DropboxFileItem;
import app.explorer.filesystem.FileSystemItem;

import com.dropbox.core.v2.files.FolderMetadata;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Browses the user's Dropbox; a tapped book is downloaded through its temporary link and imported.
 */
public class DropboxExplorerFragment extends ExplorerFragment {

    @Override
    public FileSystemItem getDefaultFolder() {
        // The account's root folder: Dropbox lists it under the empty path.
        return new DropboxFileItem(activity.dropboxHelper, null, FolderMetadata.newBuilder("Dropbox", "root").withPathLower("").build(), "Dropbox");
    }

    @Override
    public void onOpenFile(@NonNull FileSystemItem item) {
        // Items here are expected to be DropboxFileItem; any other item type throws
        // ClassCastException.
        final DropboxFileItem file = (DropboxFileItem) item;
        // Exceptions thrown by fetchLink reach the error handler, which logs them together with
        // the file.
        Observable.fromCallable(() -> {
            file.fetchLink();
            // A missing link becomes the empty string, because RxJava does not accept a null value
            // from fromCallable.
            return file.link == null ? "" : file.link;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(link -> {
                    // An empty link stops here, with no download and no message to the user.
                    if (!link.isEmpty()) {
                        BookRequest request = BookRequest.create(link, activity.application.bookImporter.getMimetypeFromFilename(file.getName()));
                        // The request takes the Dropbox file's name, since the link alone need not
                        // carry it.
                        request.filename = file.getName();
                        new ExplorerDownloadTask(activity.application, request).fetchAndImport(activity);
                    }
                }, error -> android.util.Log.w("DropboxExplorer", "No link for " + file, error));
    }
}
