/*
 * Downloads books whose URLs arrive in a started intent, and reports to clients only through
 * broadcasts. For DOWNLOAD_BOOK it first answers, without downloading, every URL whose book is
 * already on disk. It then broadcasts PROCESS_STARTED and hands an iterator over the remaining
 * URLs to a DownloadNextRunnable. A cancel request acts on the current downloadTask, broadcasts
 * CANCEL_FINISHED when there is one, and stops the service.
 */
package com.ixrovel.api;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;

import app.drm.DownloadNextRunnable;
import app.drm.download.DownloadBookTask;
import app.ui.util.DrmErrorManager;

import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.services.MnoService;

import java.util.ArrayList;
import java.util.Iterator;

import timber.log.Timber;

public class DownloadBookService extends MnoService {
	/**
	 * Read by the cancel branch; when null, a cancel request just stops the service without
	 * broadcasting.
	 */
	public DownloadBookTask downloadTask;

	public final void broadcastAction(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		sendBroadcast(intent);
	}


	/**
	 * Only the last path segment of the uri is broadcast.
	 */
	public final void broadcastStarting(Uri uri) {
		Timber.d("-- broadcasting STARTING, uri: " + uri, new Object[0]);

		Intent intent = new Intent();
		intent.setAction("com.ixrovel.android.reader.api.STARTING");
		// For example, a uri ending in /books/123.epub is sent as 123.epub.
		intent.putExtra("FILE_URI", uri.getLastPathSegment());
		sendBroadcast(intent);
	}

	/** Started only; clients hear back through broadcasts, so there is nothing to bind to. */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent comes from the system restarting this sticky service, so there is nothing
		// to process.
		if (intent == null) {
			return START_STICKY;
		}

		String action = intent.getAction();

		if ("DOWNLOAD_BOOK".equals(action)) {
			ArrayList<String> urlsString = intent.getStringArrayListExtra("DOWNLOAD_BOOKS_URLS");

			Iterator<String> it = null;
			if (urlsString != null) {
				// Removing through the iterator avoids a ConcurrentModificationException. For
				// example, with URLs a and b where a is already on disk, a gets STARTING and a
				// finished broadcast with DRMErrorType.NONE, and the runnable receives only b.
				for (Iterator<String> iterator = urlsString.iterator(); iterator.hasNext(); ) {
					final String uri = iterator.next();
					final BookInfos bookInfos = getBookariApplication().libraryManager.bookSynchronizer.findByDownloadUrl(uri);
					if (bookInfos != null && bookInfos.getFile().exists()) {
						broadcastStarting(Uri.parse(uri));
						iterator.remove();
						DownloadBookTask.broadcastFinished(this, bookInfos, DrmErrorManager.getTitle(getBookariApplication(), DRMErrorType.NONE), DrmErrorManager.getMessage(getBookariApplication(), DRMErrorType.NONE), DRMErrorType.NONE.code);
					}
				}
				it = urlsString.iterator();
			}

			broadcastAction("com.ixrovel.android.reader.api.PROCESS_STARTED");

			String downloadBookFolderString = intent.getStringExtra("DOWNLOAD_BOOK_FOLDER");

			// it stays null when the URL extra is absent, so in that case neither a download nor
			// PROCESS_ENDED follows PROCESS_STARTED.
			if (it != null) {
				if (it.hasNext()) {
					this.execute(new DownloadNextRunnable(this, downloadBookFolderString, it));
				}
				else {
					broadcastAction("com.ixrovel.android.reader.api.PROCESS_ENDED");
				}
			}
		}
		else if ("CANCEL_DOWNLOAD_BOOOK_ACTION".equals(action)) {

			Timber.d("############ >>>>> SERVICE. it's a CANCEL ! task = " + this.downloadTask, new Object[0]);

			if (downloadTask != null) {
				// A task that is already cancelled or finished is not cancelled again; only its
				// download session, if it has one, is started.
				if (downloadTask.isCancelled() || downloadTask.status == AsyncTask.Status.FINISHED) {
					if (downloadTask.downloadSession != null) {
						downloadTask.downloadSession.start();
					}
				}
				else {
					downloadTask.cancel();
				}
				broadcastAction("com.ixrovel.android.reader.api.CANCEL_FINISHED");
			}

			stopSelf();
		}

		return START_STICKY;
	}

}
