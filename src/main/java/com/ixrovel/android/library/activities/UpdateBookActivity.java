package com.ixrovel.android.library.activities;

import android.os.Bundle;
import android.view.View;

import app.pair.DownloadBookFromIntentTask;

/**
 * Transparent activity with a blank view that updates the bundled book from the licence link in
 * its intent data (started by LcpDrmSystem.openUpdateBookActivity), once the application is
 * initialized. Its dialogs finish it.
 */
public class UpdateBookActivity extends TransparentMnoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        runAfterApplicationInitialized(new DownloadBookFromIntentTask(this));
    }

    @Override
    public String getTitleText() {
        return "UpdateBookActivity";
    }
}
