/*
 * Starts the download of the next URL from a shared iterator. It names the file after the URL's
 * last path segment inside a books subfolder, broadcasts the start, stores a new
 * ChainedDownloadTask as the service's downloadTask and runs its fetch and import. That task
 * schedules the next runnable when it ends cleanly.
 */
package app.drm;

import android.net.Uri;

import app.book.open.ContextDialogHost;
import app.documents.tasks.BookRequest;
import app.io.FileTasks;
import app.util.text.StringHelpers;

import com.ixrovel.api.DownloadBookService;

import java.io.File;
import java.util.Iterator;

public final class DownloadNextRunnable implements Runnable {
    public final DownloadBookService service;
    public final String downloadFolder;
    public final Iterator urlIterator;

    public DownloadNextRunnable(DownloadBookService service, String downloadFolder, Iterator urlIterator) {
        this.service = service;
        this.downloadFolder = downloadFolder;
        this.urlIterator = urlIterator;
    }

    @Override
    public void run() {
        final DownloadBookService service = this.service;
        final String downloadFolder = this.downloadFolder;
        final Iterator urlIterator = this.urlIterator;
        File directory = new File(StringHelpers.appendTwoStrings(StringHelpers.newBuilder(downloadFolder), File.separator, "books"));
        FileTasks.isDirectory(directory);
        // Takes one element without checking, so the caller must ensure hasNext is true;
        // ChainedDownloadTask checks it before scheduling this runnable.
        Uri uri = Uri.parse((String) urlIterator.next());
        // Example: a URL ending in /lib/a.epub gives the relative filename books/a.epub.
        String filename = StringHelpers.newBuilderTwoStrings("books", File.separator).append(uri.getLastPathSegment()).toString();
        timber.log.Timber.d(StringHelpers.concatStrings("Download file ", filename), new Object[0]);
        service.broadcastStarting(uri);
        final BookRequest metadata = BookRequest.create(uri.toString(), service.getBookariApplication().bookImporter.getMimetypeFromFilename(filename));
        metadata.filename = filename;
        // downloadFolder fills both the books root and the root handed on to the next runnable, so
        // every file in the chain goes under the same folder.
        final ChainedDownloadTask task = new ChainedDownloadTask(service, service.getBookariApplication(), metadata, downloadFolder, urlIterator, downloadFolder);
        service.downloadTask = task;
        task.state.started = true;
        task.fetchAndImport(new ContextDialogHost(service));
    }
}
