/*
 * A transparent start-up screen that gives its window the single-book background. It then hands
 * the work of opening the book to OpenBookTask, which runs only after the application has finished
 * initializing. It titles itself "OpenReaderActivity".
 */
package com.ixrovel.android.reader.activities;

import android.os.Bundle;

import app.eula.BookFileManager;
import app.common.android.reader.tasks.OpenBookTask;

import com.ixrovel.android.library.activities.TransparentMnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class OpenReaderActivity extends TransparentMnoActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String basePath = BookFileManager.bookFileName;
        getWindow().setBackgroundDrawableResource(R.drawable.app_background_single_book);
        runAfterApplicationInitialized(new OpenBookTask(this));
    }

    @Override
    public String getTitleText() {
        return "OpenReaderActivity";
    }
}
