/*
 * Asks the presenter's reader view to invalidate its pages, passing on the fullRefresh flag fixed
 * when the task was built.
 */
package app.reader.epub;

public final class InvalidatePagesTask3 implements Runnable {
   public final AbstractBookReader presenter;
   public final boolean fullRefresh;

   public InvalidatePagesTask3(AbstractBookReader presenter, boolean fullRefresh) {
      this.presenter = presenter;
      this.fullRefresh = fullRefresh;
   }

   public final void run() {
      boolean refresh = this.fullRefresh;
      this.presenter.getReaderView().invalidatePages(refresh);
   }
}
