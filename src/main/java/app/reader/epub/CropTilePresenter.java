/*
 * Tracks per-page sizes and crop fractions and turns them into view tiles. loadTiles fills
 * naturalSizes, and also croppedSizes when cropping is enabled. It covers up to 21 pages around
 * the current one by moving the renderer to each page and then back. getPageTile combines a
 * natural size, or defaultSize, with cropRatio through computeTile. applyCrop clears cached tiles
 * and schedules a background reload, and the cropping flag keeps a second crop from starting
 * meanwhile.
 */
package app.reader.epub;

import android.graphics.RectF;
import android.util.SparseArray;

import app.reader.model3.PageTile;
import app.reader.search2.BaseBookReader;

import com.hw.jpaper.util.PRectangle;

import timber.log.Timber;
import codec.NoteCodec;

public class CropTilePresenter extends PresenterDelegate {

   /**
    * Set by applyCrop and reset inside the posted background task.
    */
   public volatile boolean cropping;
   public boolean cropEnabled;
   public final SparseArray<PageTile> tiles;

   public PageTile getPageTile(int pageNumber) {
      // Negative or out-of-range pages get a 1x1 tile. If sizes were never loaded, the presenter's
      // page size is returned instead.
      if (presenter.pageController.isPageInRange(pageNumber) && pageNumber >= 0) {
         if (naturalSizes != null && defaultSize != null) {
            PRectangle s = naturalSizes[pageNumber];
            // A page that loadTiles has not measured yet falls back to defaultSize.
            if (s == null) {
               Timber.w("No natural size for " + pageNumber + ", using default one", new Object[0]);
               s = defaultSize;
            }
            return computeTile(s, cropRatio);
         }
         Timber.w("Missing page sizes" + pageNumber + "...", new Object[0]);
         return presenter.getPageSize();
      }
      Timber.w("Trying to get a page tile for invalid page number " + pageNumber, new Object[0]);
      return new PageTile(1, 1);
   }

   public PRectangle[] naturalSizes;
   public PRectangle defaultSize;
   public PRectangle[] croppedSizes;

   public RectF originalRect;
   public RectF cropRatio;

   public CropTilePresenter(AbstractBookReader presenter) {
      super(presenter);
      this.tiles = new SparseArray<>(presenter.pageController.pageCount);
      this.originalRect = new RectF();
      this.cropRatio = new RectF();
   }

   /**
    * Example: width 1000, left 0.1, right 0.2 gives x = (int)(100) = 100 and width (int)(1000
    * * 0.7) = 700.
    */
   public final PageTile computeTile(PRectangle s, RectF ratio) {
      int sw = s.width;
      int sh = s.height;

      float left = ratio.left;
      float top = ratio.top;
      // left and top become the summed horizontal and vertical crop fractions. Example: height 800
      // with top 0.05 and bottom 0.05 gives y 40 and height (int)(800 * 0.9) = 720.
      left += ratio.right;
      top += ratio.bottom;
      PRectangle sub = new PRectangle((int) (sw * ratio.left), (int) (sh * ratio.top), (int) (sw * (1 - left)), (int) (sh * (1 - top)));
      return NoteCodec.computePageTile(s, presenter.viewWidth, presenter.viewHeight, sub);
   }

   public void loadTiles() {
      // Sizes are measured only in reflow mode.
      if (!presenter.isReflowMode()) return;
      int pageCount = presenter.pageController.pageCount;
      if (naturalSizes == null) {
         naturalSizes = new PRectangle[pageCount];
         croppedSizes = new PRectangle[pageCount];
      }
      int currentIndex = (int) getImageRenderer().getCurrentPageIndex();

      // The window holds up to 21 one-based page numbers, clamped to 1..pageCount, and index is
      // the zero-based slot. Example: current 3 in 100 pages gives 1..13.
      int start = Math.max(1, currentIndex - 10);
      int end = Math.min(pageCount, currentIndex + 10);
      boolean moveBack = false;
      for (int i = start; i <= end; i++) {
         int index = i - 1;

         boolean hasToComputeSize = naturalSizes[index] == null;
         boolean hasToComputeCropSize = cropEnabled && croppedSizes[index] == null;

         if (hasToComputeSize || hasToComputeCropSize) {
            // The renderer must be on page i before it can measure it, so moveBack records that
            // the current page has to be restored afterwards.
            getImageRenderer().gotoPage(i);
            moveBack = true;
            if (hasToComputeSize) {
               PRectangle size = getImageRenderer().computeNaturalSize(index);
               naturalSizes[index] = size;
               // The first page measured becomes defaultSize. Page 1 is skipped for this when the
               // document has more than two pages.
               if (defaultSize == null && (i != 1 || pageCount <= 2)) {
                  defaultSize = size;
               }
            }
            if (hasToComputeCropSize) {
               croppedSizes[index] = getImageRenderer().getMarkedArea();
            }
         }
      }
      if (moveBack) {
         getImageRenderer().gotoPage(currentIndex);
      }
   }

   public void applyCrop() {
      // A crop already in flight is not restarted.
      if (cropping) return;
      tiles.clear();
      cropping = true;
      presenter.onBeforeReload();
      Runnable task = new Runnable() {
         @Override
         public void run() {
            // Clears tiles again on the background side before refreshing. cropping is reset last,
            // so a new applyCrop can start only after the refresh.
            tiles.clear();
            presenter.setFontChangeEnabled(true);
            presenter.refreshPage();
            cropping = false;
         }
      };
      presenter.postBackgroundTask("ApplyCropTask", task);
   }

   /** The margin of the left side as the settings seek bar shows it: 0.25 gives 25. */
   public int getCropMargin() {
      return (int) (originalRect.left * 100.0F);
   }

   public BaseBookReader getImageRenderer() {
      return (BaseBookReader) getBookReader();
   }

}
