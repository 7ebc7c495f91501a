/*
 * Sets up a screen that stays on while shown, inflates loyalizr_layout and, if the layout has a
 * background view, gives it a single-book background. The remaining work is deferred to a
 * DynamicLinkRunnable, which runs only after the application is initialized.
 */
package com.ixrovel.android.library.activities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.eula.BookFileManager;
import app.pair.DynamicLinkRunnable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class LoyalizrHandlerActivity extends MnoActivity implements GoogleApiClient.OnConnectionFailedListener {
  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    String message = "Connection failed, result: " + connectionResult;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    setContentView(R.layout.loyalizr_layout);

    String bookFileName = BookFileManager.bookFileName;
    final View laucherloyalizrLayout = findViewById(R.id.background);
    // The layout may lack this view, so the background is set only when the lookup succeeds.
    if (laucherloyalizrLayout != null) {
      laucherloyalizrLayout.setBackgroundResource(R.drawable.background_single_book);
    }

    runAfterApplicationInitialized(new DynamicLinkRunnable(this));
  }

  @Override
  public String getTitleText() {
    return "LoyalizrHandlerActivity";
  }
}
