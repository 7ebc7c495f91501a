/*
 * A reader screen tied to the RMSDK engine: getReaderSdk reports that engine to the base class.
 * After the base class's onResume finishes, it queues an AdobeResumeTask to run once the
 * application is initialized.
 */
package com.ixrovel.android.reader.activities;

import app.common.android.reader.tasks.AdobeResumeTask;

import com.ixrovel.library.services.readerengines.ReaderSDK;

public class AdobeReaderActivity extends ReaderActivity {
    @Override
    public ReaderSDK getReaderSdk() {
        return ReaderSDK.RMSDK;
    }

    @Override
    public void onResume() {
        super.onResume();
        runAfterApplicationInitialized(new AdobeResumeTask(this));
    }

    @Override
    public String getTitleText() {
        return "AdobeReaderActivity";
    }
}
