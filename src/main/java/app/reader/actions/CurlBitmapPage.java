/*
 * Curl page built from a bitmap with its width and height, which also keeps the CurlPageView given
 * at construction.
 */
package app.reader.actions;

import android.graphics.Bitmap;

import fi.harism.curl.CurlView;

public class CurlBitmapPage extends CurlView.CurlPage {

    public final CurlPageView owner;

    public CurlBitmapPage(final CurlPageView owner, Bitmap image, int width, int height) {
        super(image, width, height);
        this.owner = owner;
    }
}
