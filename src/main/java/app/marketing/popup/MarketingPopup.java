/*
 * A popup prompt for the next marketing operation of one type that has not been shown yet.
 * shouldShow and show each ask the manager for the next operation. Shown ids are kept as decimal
 * strings of operationId, for example 42 becomes "42". show probes the operation's content URL off
 * the main thread and hands the status to StatusConsumer on the main thread, which builds the
 * web-view dialog. MarketingWebViewClient then records the id once the page has loaded.
 */
package app.marketing.popup;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.license.marketing.MarketingOperation;
import app.license.marketing.MarketingOperationManager;
import app.popup.GlobalPopupDismissListener;
import app.popup.PopupPrompt;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.license.marketing.OperationType;

import io.reactivex.rxjava3.internal.functions.Functions;

public class MarketingPopup implements PopupPrompt {

  public OperationType operationType;
  public final MarketingOperationManager manager;
  public final MnoActivity activity;

  public MarketingPopup(MarketingOperationManager manager, MnoActivity activity,
                        OperationType operationType) {
    this.manager = manager;
    this.activity = activity;
    this.operationType = operationType;
  }

  @Override
  public boolean shouldShow() {
    MarketingOperation operation = manager.getNextOperation(operationType);
    // An operation whose id is already in the displayed set is skipped, so each operation is
    // offered until its page has finished loading once.
    return operation != null
        && !manager.getDisplayedIds().contains(Long.toString(operation.operationId));
  }

  @Override
  public void show(GlobalPopupDismissListener listener) {
    // The operation is fetched again instead of reusing the one from shouldShow. With none left,
    // nothing is shown and the listener is not called.
    MarketingOperation operation = manager.getNextOperation(operationType);
    if (operation != null) {

      MarketingUrlSupplier status = new MarketingUrlSupplier(operation);
      // defer makes the URL probe run at subscription, on the io scheduler; the status is observed
      // on the main thread, as the dialog needs, and passes through the activity's lifecycle
      // transformer. Errors go to RxJava's missing-error handler.
      Observable.defer(status).compose(activity.lifecycleTransformer()).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new StatusConsumer(this, operation, listener), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
    }
  }
}
