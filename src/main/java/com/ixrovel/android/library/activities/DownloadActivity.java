/*
 * Blank transparent activity that reads download options from its launch intent and defers the
 * work to IntentDownloadRunnable once the application is initialized. createIntent builds the
 * launching intent with the target URI as its data and the open-on-success flag. The
 * match-on-location flag, reader SDK and location extras are read when present. Each extra is read
 * in its own try block, so a bad parcel for one leaves that field at its default and the others
 * still load.
 */
package com.ixrovel.android.library.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.pair.IntentDownloadRunnable;

import com.ixrovel.library.services.readerengines.ReaderSDK;

public class DownloadActivity extends TransparentMnoActivity {

    /**
     * Null when the intent carries no LOCATION extra.
     */
    public String location;

    /**
     * Stays UNKNOWN when the READER_SDK extra is missing or cannot be converted.
     */
    public ReaderSDK readerSdk = ReaderSDK.UNKNOWN;

    public boolean openBookOnSuccess, tryMatchOnLocation;

    public static Intent createIntent(Context context, Uri uri, boolean openBookOnSuccess) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.setData(uri);
        intent.putExtra("OPEN_BOOK_ON_SUCCESS", openBookOnSuccess);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty View is the only content, so this screen draws nothing of its own.
        setContentView(new View(this));

        Intent intent = getIntent();
        if (intent != null) {
            try {
                openBookOnSuccess = intent.getBooleanExtra("OPEN_BOOK_ON_SUCCESS", false);
            } catch (BadParcelableException bpExc) {
                Log.e("DownloadActivity", "Failed to extract OPEN_BOOK_ON_SUCCESS from intent: "+intent, bpExc);
            }
            try {
                tryMatchOnLocation = intent.getBooleanExtra("TRY_TO_MATCH_BOOK_ON_LOCATION", false);
            } catch (BadParcelableException bpExc) {
                Log.e("DownloadActivity", "Failed to extract OPEN_BOOK_ON_SUCCESS from intent: "+intent, bpExc);
            }
            try {
                // A missing extra yields UNKNOWN's id, which from converts back; any exception
                // during the lookup is logged and the default is kept.
                readerSdk = ReaderSDK.from(intent.getIntExtra("READER_SDK", ReaderSDK.UNKNOWN.id));
            } catch (Exception e) {
                Log.e("DownloadActivity", "Failed to extract ReaderApiService.READER_SDK from intent: "+intent, e);
            }
            location = intent.getStringExtra("LOCATION");
        }
        // Deferred until application init completes; by then the fields above are filled for the
        // runnable.
        runAfterApplicationInitialized(new IntentDownloadRunnable(this));
    }

    @Override
    public String getTitleText() {
        return "DownloadActivity";
    }
}
