/*
 * Offers an updated book version. It logs, then shows a yes/no dialog whose yes action opens the
 * update screen with the license's update status document.
 */
package app.reader.epub;

import app.book.open.DialogHost;
import app.drm.lcp.LcpDrmSystem;
import app.drm.lcp.status.StatusDocument;
import app.eula.AppUtils;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Objects;

import timber.log.Timber;
public final class VersionUpdateTask implements Runnable {
   public final AbstractBookReader presenter;

   public VersionUpdateTask(AbstractBookReader presenter) {
      this.presenter = presenter;
   }

   public final void run() {
      AbstractBookReader p = this.presenter;
      LcpDrmSystem access = p.lcpDrmSystem;
      DialogHost dialogHost = p.getActivity();
      StatusDocument statusDocument = p.licenseState.updateInfo;
      // A null LCP DRM system throws before the dialog appears. The dialog cannot be dismissed by
      // touching outside it.
      Objects.requireNonNull(access);
      Timber.d("displayUpdateDialog", new Object[0]);
      AppUtils.Helpers.showYesNoDialogRes(dialogHost, R.string.version_update, R.string.version_new, () -> access.openUpdateBookActivity(dialogHost, statusDocument)).setCanceledOnTouchOutside(false);
   }
}
