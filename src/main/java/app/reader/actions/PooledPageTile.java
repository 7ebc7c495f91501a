/*
 * Page bitmap that hands its image back to a bitmap pool instead of recycling it, and tests
 * whether it covers a tile.
 */
package app.reader.actions;

import android.graphics.Bitmap;

import app.reader.model3.PageTile;
import app.reader.render.BitmapPool;
import app.reader.render.PageBitmap;

public class PooledPageTile extends PageBitmap {
    public final BitmapPool pool;

    public PooledPageTile(PageBitmap pageBitmap, Bitmap image, BitmapPool pool) {
        super(pageBitmap, image);
        this.pool = pool;
    }

    @Override
    public void recycleImage() {
        pool.release(image);
    }

    public boolean containsTile(PageTile pageTile) {
        // The given tile is covered when it is equal to this one or lies wholly within its edges.
        return this.pageTile.equals(pageTile) || (this.pageTile.left <= pageTile.left && this.pageTile.top <= pageTile.top && this.pageTile.bottom >= pageTile.bottom && this.pageTile.right >= pageTile.right);
    }
}
