/*
 * Receives the update-available flag on the main thread. When true, it shows a dialog whose update
 * and cancel buttons share one UpdateClickListener and whose dismissal is forwarded to the global
 * popup listener. When false, it tells that listener right away so the next prompt can run. Unlike
 * the marketing consumer, it dereferences the listener without a null check.
 */
package app.update;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.eula.AppUtils;
import app.popup.GlobalPopupDismissListener;
import app.popup.PopupDismissForwarder;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import io.reactivex.rxjava3.functions.Consumer;

public final class UpdateConsumer implements Consumer<Object> {

  public final UpdateChecker checker;
  public final GlobalPopupDismissListener listener;


  public UpdateConsumer(UpdateChecker checker, GlobalPopupDismissListener listener) {
    this.checker = checker;
    this.listener = listener;
  }

  @Override
  public void accept(Object o) {
    // The value emitted by VersionSupplier is a Boolean and is unboxed here.
    Boolean updateAvailable = (Boolean) o;
    if (updateAvailable) {
      MnoActivity activity = checker.activity;
      AlertDialog.Builder builder = AppUtils.Helpers.createDialogBuilder(activity);
      // One instance handles both buttons; it acts only on the positive one, while closing is
      // reported by the dismiss listener below.
      DialogInterface.OnClickListener listener = new UpdateClickListener(checker, this.listener);
      builder.setMessage(R.string.version_new).setPositiveButton(R.string.version_update, listener)
          .setNegativeButton(R.string.version_cancel, listener);
      // Every way of closing the dialog tells the listener, so later prompts can run.
      builder.setOnDismissListener(new PopupDismissForwarder(this.listener));
      AppUtils.Helpers.showBuilderOnUi(activity, builder);
    } else {
      listener.onGlobalPopupDismissed();
    }
  }
}
