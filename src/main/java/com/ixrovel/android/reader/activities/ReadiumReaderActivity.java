/*
 * Reader activity for the Readium engine: it reports READIUM as its SDK and lets the reader
 * controller handle the back key first.
 */
package com.ixrovel.android.reader.activities;

import app.reader.jsbridge.ReadiumReaderView;

import com.ixrovel.library.services.readerengines.ReaderSDK;

public class ReadiumReaderActivity extends ReaderActivity {
    @Override
    public String getTitleText() {
        return "ReadiumReaderActivity";
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when there is no controller or when the
        // controller's onBackPressed returns false.
        if (readerController == null || !((ReadiumReaderView) readerController).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public ReaderSDK getReaderSdk() {
        return ReaderSDK.READIUM;
    }
}
