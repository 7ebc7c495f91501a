/*
 * Continues a zoom request. It requires the presenter to be set, logs, and zooms the reader to the
 * image under the stored touch point.
 */
package app.reader.epub;

import app.reader.render.TouchInfo;

import java.util.Objects;

import timber.log.Timber;
public final class ZoomOnPointTask implements Runnable {
   public final AbstractBookReader presenter;

   public final TouchInfo point;

   public ZoomOnPointTask(AbstractBookReader presenter, TouchInfo point) {
      this.presenter = presenter;
      this.point = point;
   }

   public final void run() {
      Objects.requireNonNull(this.presenter);
      Timber.d("zoomOnImageAtPoint running continuation !", new Object[0]);
      this.presenter.zoomToTouchedImage(this.point);
   }
}
