/*
 * A popup prompt that offers an app update at most once per day. shouldShow reserves the next
 * check time; show asks the server for the latest version code off the main thread. It passes the
 * answer to UpdateConsumer on the main thread, which shows the update dialog or tells the listener
 * at once.
 */
package app.update;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.text.format.DateUtils;

import app.popup.GlobalPopupDismissListener;
import app.popup.PopupPrompt;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;

import io.reactivex.rxjava3.internal.functions.Functions;

public class UpdateChecker implements PopupPrompt {

  public final BookariApplication application;
  public final MnoActivity activity;
  /**
   * Starts at 0, so the first shouldShow call always returns true.
   */
  public Long nextCheckTime = 0L;

  public UpdateChecker(BookariApplication application, MnoActivity activity) {
    this.application = application;
    this.activity = activity;
  }

  @Override
  public boolean shouldShow() {
    long now = System.currentTimeMillis();
    // Checking and advancing happen together under the lock, so two callers at the same moment
    // cannot both pass. For example, with now = 1,000, the next check time becomes 86,401,000, and
    // a call at 50,000 returns false.
    synchronized (this) {
      if (now < nextCheckTime) {
        return false;
      }
      // The time is advanced before anything is shown, so a failed or skipped check still waits a
      // full day.
      nextCheckTime = now + DateUtils.DAY_IN_MILLIS;
    }
    return true;
  }

  @Override
  public void show(GlobalPopupDismissListener listener) {
    VersionSupplier version = new VersionSupplier(this);
    // defer runs VersionSupplier's network work at subscription, on the io scheduler; the result
    // is observed on the main thread and passes through the activity's lifecycle transformer.
    Observable.defer(version).compose(activity.lifecycleTransformer()).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new UpdateConsumer(this, listener),
            Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
  }
}
