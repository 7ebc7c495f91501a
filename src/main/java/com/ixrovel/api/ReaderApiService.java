/*
 * Receives the reader's close-book request as a started service intent, logs the final reading
 * position and the display options it carries, then stops itself.
 */
package com.ixrovel.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.hw.cookie.ebookreader.model.displayoptions.FitMode;

public class ReaderApiService extends Service {

	public static final int DEFAULT_VALUE = 0;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only intents whose action equals CLOSE_BOOK_ACTION are handled; any other action leaves
		// the service running untouched.
		String action = "CLOSE_BOOK_ACTION";
		String s = "############ >>>>> SERVICE.onStartCommand: " + this;

		if (intent == null) {
			return START_STICKY;
		}

		intent.getAction();

		if (action.equals(intent.getAction())) {
			String localFilePath = intent.getStringExtra("FILE_URL");
			String location = intent.getStringExtra("LOCATION");
			// Absent extras default to fit mode id 0, font size -1, page 0 and a total of 1 page,
			// with both flags false.
			FitMode fitMode = FitMode.fromId(intent.getIntExtra("FIT_MODE", DEFAULT_VALUE));
			int fontSize = intent.getIntExtra("FONT_SIZE", -1);
			boolean reflow = intent.getBooleanExtra("REFLOW", false);
			boolean autocrop = intent.getBooleanExtra("AUTOCROP", false);
			int currentPageNumber = intent.getIntExtra("CURRENT_PAGE_NUMBER", 0);
			int totalPageCount = intent.getIntExtra("TOTAL_PAGE_COUNT", 1);

			Log.i("ReaderApiService", "location when quitting the book: " + location + ", pageNumber:" + currentPageNumber + ", totalPageCount:" + totalPageCount);
			Log.i("ReaderApiService", "displayoptions: {local_url:" + localFilePath + ", fitMode:" + fitMode + ", fontSize:" + fontSize + ", reflow:" + reflow + ", autocrop:" + autocrop + "}");

			// The service stops after logging, so each close-book request is a one-shot start.
			stopSelf();
		}

		return START_STICKY;
	}
}
