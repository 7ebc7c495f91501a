/*
 * Opens the DRM accounts management screen from the reader's context and then runs the reader's
 * optional drmAccountsCallback.
 */
package app.reader.actions;

import android.content.Context;

import com.ixrovel.android.prefs.activities.ManageDrmAccountsActivity;
import app.io.Constants;

public final class OpenDrmAccountsRunnable implements Runnable {
  public final BaseReaderView reader;

  @Override
  public final void run() {
    Context context = this.reader.context;
    // The activity is started before the callback runs; a null callback is simply skipped.
    context.startActivity(ManageDrmAccountsActivity.createOpenIntent(context));
    Runnable callback = this.reader.drmAccountsCallback;
    int defaultValue = Constants.DEFAULT_VALUE;
    if (callback != null) {
      callback.run();
    }
  }

  public OpenDrmAccountsRunnable(BaseReaderView reader) {
    this.reader = reader;
  }
}
