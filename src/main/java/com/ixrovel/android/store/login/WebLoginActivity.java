package com.ixrovel.android.store.login;

import android.webkit.JavascriptInterface;

import login.ui.JsonErrorRunnable;

/**
 * Login screen whose login page answers in JSON: the page hands its response to a
 * {@link JsonCallback}, which checks it on the main thread.
 */
public class WebLoginActivity extends LoginActivity {

    /** Bridge the login page calls with its JSON response. */
    public class JsonCallback {
        @JavascriptInterface
        public void onJson(String content) {
            runOnUiThread(new JsonErrorRunnable(this, content));
        }
    }
}
