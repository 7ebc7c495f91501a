/*
 * Turns the reader API broadcasts into calls on one static DownloadProgressListener shared by
 * every receiver instance. onReceive dispatches on the intent action. Progress updates become
 * notifyProgress2, and the finished broadcast is decoded into an error, a missing file or a
 * downloaded file. The starting, fulfillment, cancel, error and process broadcasts each map to
 * their own listener method, and actions it does not know are ignored.
 */
package com.ixrovel.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.core.drm.DownloadProgressListener;

import com.hw.cookie.drm.DrmFulfillmentProgress;
import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;

public class ProgressBroadCastReceiver extends BroadcastReceiver {

	/**
	 * Starts as a no-op listener, so broadcasts received before any setListener call are dropped.
	 */
	public static DownloadProgressListener listener = new NoOpProgressListener();

	public static void setListener(DownloadProgressListener listener) {
		ProgressBroadCastReceiver.listener = listener;
		// Passing null installs a fresh no-op listener instead of storing null.
		if (listener == null) {
			ProgressBroadCastReceiver.listener = new NoOpProgressListener();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!action.equals("com.ixrovel.android.reader.api.PROGRESS_UPDATED")) {
			if (!action.equals("com.ixrovel.android.reader.api.PROGRESS_FINISHED")) {
				// STARTING is passed on only when the intent has extras, with the file name taken
				// from FILE_URI.
				if (action.equals("com.ixrovel.android.reader.api.STARTING")) {
					Bundle extras = intent.getExtras();
					if (extras != null) {
						String fileUri = extras.getString("FILE_URI");
						listener.onDownloadStarting(fileUri);
					}
				}
				else if (action.equals("com.ixrovel.android.reader.api.FULFILLMENT_STARTING")) {
					// Fulfillment start also resets progress to 0 of 100 in the WRITE_FILE phase.
					listener.onFulfillmentStarting();
					listener.notifyProgress2(0, 100, DrmFulfillmentProgress.WRITE_FILE);
					Log.i("ProgressBroadCastReceiver", " >>>> CLIENT APP - FULFILLMENT STARTING...");
				}
				else if (action.equals("com.ixrovel.android.reader.api.CANCEL_FINISHED")) {
					listener.onCancelFinished();
					Log.i("ProgressBroadCastReceiver", " >>>> CLIENT APP - CANCEL FINISHED...");
				}
				else if (action.equals("com.ixrovel.android.reader.api.ERROR")) {
					Bundle extras = intent.getExtras();
					final String mimetype = extras.getString("DRM_ERROR_MIMETYPE");
					final String bookFile = extras.getString("BOOK_FILE_PATH");
					final String message = extras.getString("DRM_ERROR_MESSAGE");

					// The error's book path, mimetype and message are passed on exactly as read
					// from the extras.
					listener.onDrmError(bookFile, mimetype, message);
				}
				else if (action.equals("com.ixrovel.android.reader.api.PROCESS_STARTED")) {
					listener.onProcessStarted();
				}
				else if (action.equals("com.ixrovel.android.reader.api.PROCESS_ENDED")) {
					listener.onProcessEnded();
				}
			}
			else if (intent.getExtras() != null) {
				Bundle extras = intent.getExtras();
				String filoFilePath = extras.getString("BOOK_FILE_PATH");
				// A missing DRM_ERROR key reads as 0 and goes through DRMErrorType.from; only -1
				// is taken as DRMErrorType.NONE without a lookup.
				int errorValue = extras.getInt("DRM_ERROR");
				String errorTitle = extras.getString("DRM_ERROR_TITLE");
				String errorMessage = extras.getString("DRM_ERROR_MESSAGE");

				DRMErrorType error = DRMErrorType.NONE;
				if (errorValue != -1) {
					error = DRMErrorType.from(errorValue);
				}

				Log.i("ProgressBroadCastReceiver", " >>>> FINISHED! FILE PATH: " + filoFilePath);
				// onDownloadFinished comes first every time, then exactly one outcome follows: an
				// error when the type is not NONE, otherwise onFinishedWithoutFile for a null path
				// or onFileDownloaded with the path.
				listener.onDownloadFinished();

				if (error != DRMErrorType.NONE) {
					listener.notifyError2(error, errorTitle, errorMessage);
				}
				else if (filoFilePath == null) {
					listener.onFinishedWithoutFile();
				}
				else {
					listener.onFileDownloaded(filoFilePath);
				}
			}
		}
		else {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				int currentProgress = extras.getInt("PROGRESS_CURRENT");
				int totalProgress = extras.getInt("PROGRESS_TOTAL");
				int operationType = extras.getInt("PROGRESS_OPERATION");

				final DrmFulfillmentProgress progress;
				// Only operation codes 0 and 1 are mapped; any other value, such as 5, reaches the
				// listener as a null progress. Missing ints read as 0.
				if (operationType >= 0 && operationType <= 1) {
					progress = DrmFulfillmentProgress.from(operationType);
				}
				else {
					progress = null;
				}

				listener.notifyProgress2(currentProgress, totalProgress, progress);
			}
		}
	}

	/**
	 * Accepts every callback and does nothing observable with it.
	 */
	private static class NoOpProgressListener implements DownloadProgressListener {
		@Override
		public void notifyProgress2(int currentProgress, int totalProgress, DrmFulfillmentProgress progress) {
			String s = "notifyProgress(currentProgress:" + currentProgress + ", totalProgress:" + totalProgress +
										 ", progress:" + progress + ")";

		}

		@Override
		public void onDownloadStarting(String filename) {
		}

		@Override
		public void onFileDownloaded(String bookFilePath) {
		}

		@Override
		public void onDownloadFinished() {
		}

		@Override
		public void onDrmError(String bookFile, String mimetype, String message) {

		}

		@Override
		public void notifyError2(DRMErrorType error, String errorTitle, String errorMessage) {
			String s = "notifyError(error:" + error + ", title:" + errorTitle +
										 ", message:" + errorMessage + ")";
		}

		@Override
		public void onFinishedWithoutFile() {
		}

		@Override
		public void onCancelFinished() {
		}

		@Override
		public void onFulfillmentStarting() {
		}

		@Override
		public void onProcessEnded() {
		}

		@Override
		public void onProcessStarted() {
		}
	}
}
