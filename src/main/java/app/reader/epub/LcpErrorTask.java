/*
 * Reports an LCP error to the user. It logs the error and, only when the error type's ordinal is
 * 1, shows an alert with deactivation text. The alert's action finishes the activity.
 */
package app.reader.epub;

import app.book.open.DialogHost;
import app.drm.lcp.FinishActivityRunnable;
import app.drm.service.DrmAccount;
import app.eula.AppUtils;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.drm.lcp.LcpError;

import java.util.Objects;

import timber.log.Timber;
public final class LcpErrorTask implements Runnable {
   public final AbstractBookReader presenter;
   public final LcpError error;

   public LcpErrorTask(AbstractBookReader presenter, LcpError error) {
      this.presenter = presenter;
      this.error = error;
   }

   public final void run() {
      AbstractBookReader abstractBookReader = this.presenter;
      LcpError lCPError = this.error;
      DrmAccount accountDataSource = abstractBookReader.drmSystem;
      DialogHost dialogHost = abstractBookReader.getActivity();
      // A null DRM account throws before anything is logged or shown.
      Objects.requireNonNull(accountDataSource);
      Timber.d("displayErrorDialog: " + lCPError, new Object[0]);
      if (lCPError.errorType.ordinal() == 1) {
         // Strings are read from the account's application, joined by a newline. The alert cannot
         // be dismissed by touching outside it.
         AppUtils.Helpers.showAlertWithAction(dialogHost, accountDataSource.application.getString(R.string.error), accountDataSource.application.getString(R.string.lcp_deactivate_message1) + "\n" + accountDataSource.application.getString(R.string.lcp_deactivate_message3), new FinishActivityRunnable(dialogHost)).setCanceledOnTouchOutside(false);
      }
   }
}
