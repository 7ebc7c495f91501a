/*
 * Renders page tiles in the background and caches one bitmap per page index. loadTile reposts a
 * cached bitmap whose tile matches. Otherwise it cancels any earlier task for that page and posts
 * a new PageTileTask. That task renders, checks for cancellation, applies night mode, swaps its
 * result into pageModels while recycling the old bitmap, and posts a TileReadyTask. tileTasks and
 * pageModels are read and changed under the loader's lock by both callers and tasks.
 */
package app.reader.epub;

import android.graphics.Bitmap;
import android.util.SparseArray;

import app.reader.annotation2.PageRenderer;
import app.reader.model3.PageTile;
import app.reader.opentask.PrioritizedTask;
import app.reader.render.PageBitmap;
import app.eula.AppUtils;

import com.hw.cookie.document.RmsdkErrorType;
import com.ixrovel.android.library.BookariApplication;

import app.reader.search2.BaseBookReader;

public class PageTileLoader extends PresenterDelegate {

   public interface PageTileListener {
      void onPageTileAdded(PageBitmap model);
   }

   public SparseArray<PageTileTask> tileTasks = new SparseArray<>();
   public SparseArray<PageBitmap> pageModels = new SparseArray<>();
   public PageTileListener listener;

   public PageTileLoader(PageRenderer presenter) {
      super(presenter);
   }

   public synchronized void releasePage(int pageNumber) {
      PageTileTask task = tileTasks.get(pageNumber);
      if (task != null) {
         task.cancel();
         tileTasks.remove(pageNumber);
      }
      PageBitmap model = pageModels.get(pageNumber);
      if (model != null) {
         model.recycleImage();
         pageModels.remove(pageNumber);
      }
   }

   /**
    * A cached bitmap is reusable only when it exists, has not been recycled and was rendered for
    * an equal tile. Any other case leads to a new render.
    */
   public final boolean isReusable(PageBitmap pageBitmap, PageTile pageTile) {
      return pageBitmap != null
         && pageBitmap.image != null
         && pageBitmap.pageTile != null
         && !pageBitmap.image.isRecycled()
         && pageBitmap.pageTile.equals(pageTile);
   }

   public final void removeAt(SparseArray<?> map, int pageNumberIndex) {
      // Takes a position in the array, not a page number. It removes the key found at that
      // position.
      map.remove(map.keyAt(pageNumberIndex));
   }

   public void loadTile(final int pageIndex, final PageTile pageTile) {
      synchronized (this) {
         final PageBitmap pageBitmap = pageModels.get(pageIndex);
         if (isReusable(pageBitmap, pageTile)) {
            TileReadyTask tileReadyTask = new TileReadyTask(this, pageBitmap);
            presenter.postImmediateTask("TileReadyTask", tileReadyTask);
         } else {
            PageTileTask tileGeneratorTask = new PageTileTask(pageIndex, pageTile);
            // Taking the same monitor again is reentrant. Cancelling the old task before storing
            // the new one leaves at most one task per page in tileTasks.
            synchronized (this) {
               PageTileTask previousTask = tileTasks.get(pageIndex);
               if (previousTask != null) {
                  previousTask.cancel();
               }
               tileTasks.put(pageIndex, tileGeneratorTask);
            }
            // The queued handle is kept so that cancel() can reach it.
            tileGeneratorTask.pendingTask = presenter.postBackgroundTask("PageTileTask", tileGeneratorTask);
         }
      }
   }


   public class PageTileTask implements Runnable {

      public final int pageIndex;
      public final PageTile pageTile;
      public PrioritizedTask pendingTask;

      public PageTileTask(int pageIndex, PageTile pageTile) {
         this.pageIndex = pageIndex;
         // Builds its own PageTile from the caller's values.
         this.pageTile = new PageTile(pageTile.width, pageTile.height, pageTile.toRectangle());
         String msg = "**** Creating a new PageTileTask, pageTile: " + this.pageTile;
      }

      public void cancel() {
         if (pendingTask != null) {
            pendingTask.cancel();
         }
      }

      @Override
      public void run() {
         // Moves to the page before rendering. The render counts as successful only when the
         // renderer's last error is ERROR_NONE.
         presenter.moveToInnerPage(pageIndex);
         Bitmap image = ((BaseBookReader) getBookReader()).renderPageBitmap(pageTile, presenter.getReaderSettings().getRenderMode());
         boolean success = ((BaseBookReader) getBookReader()).getLastError() == RmsdkErrorType.ERROR_NONE;
         // Cancellation is checked here and again under the loader lock before storing. A task
         // found cancelled at either point stores nothing and posts nothing.
         if (pendingTask != null) {
            boolean cancelled;
            synchronized (pendingTask) {
               cancelled = pendingTask.cancelled;
            }
            if (cancelled) {
               return;
            }
         }
         AbstractBookReader p = presenter;
         // The night-mode pass runs only for reflowable books whose render succeeded.
         if (p.reflowable
               && success
               && p.getReaderSettings().isNightMode()) {
            AppUtils.Helpers.applyNightMode(BookariApplication.instance, image);
         }

         final PageBitmap model = new PageBitmap(pageIndex, pageTile, image, success);
         synchronized (PageTileLoader.this) {
            if (pendingTask != null) {
               synchronized (pendingTask) {
                  if (pendingTask.cancelled) {
                     return;
                  }
               }
            }
            // recycle the previous model if found
            PageBitmap old = pageModels.get(pageIndex);
            if (old != null) {
               old.recycleImage();
            }
            pageModels.put(pageIndex, model);
         }
         TileReadyTask tileReadyTask = new TileReadyTask(PageTileLoader.this, model);
         presenter.postImmediateTask("TileReadyTask", tileReadyTask);
      }
   }

}
