/*
 * Holds a rendered image for a page and tile, with a flag for whether the image is valid; every
 * field is final.
 */
package app.reader.render;

import android.graphics.Bitmap;

import app.reader.model3.PageTile;

public class PageBitmap {
    public final Bitmap image;
    public final boolean imageValid;
    public final int pageNumber;
    public final PageTile pageTile;

    public PageBitmap(int pageNumber, PageTile pageTile, Bitmap image, boolean imageValid) {
        this.pageNumber = pageNumber;
        this.pageTile = pageTile;
        this.image = image;
        this.imageValid = imageValid;
    }

    /**
     * Recycles the bitmap in place, but the reference stays set, so later readers see a recycled
     * bitmap.
     */
    public void recycleImage() {
        if (this.image != null) {
            this.image.recycle();
        }
    }

    /**
     * Copies page number, tile and validity flag, and replaces only the image.
     */
    public PageBitmap(PageBitmap pageBitmap, Bitmap newImage) {
        this(pageBitmap.pageNumber, pageBitmap.pageTile, newImage, pageBitmap.imageValid);
    }
}
