/*
 * Wraps a page image for the image overlay screen, with sharing allowed only when the owner's
 * highlight presenter permits copying.
 */
package app.reader.epub3.abr;

import app.reader.epub.AbstractBookReader;

import android.graphics.Bitmap;

import com.ixrovel.android.reader.activities.ImageOverlayActivity;

public class Epub3ImageShareOverlay extends ImageOverlayActivity.ShareableImage {

    public final AbstractBookReader owner;
    public boolean shareEnabled;

    public Epub3ImageShareOverlay(final AbstractBookReader owner, Bitmap bitmap, String filename, String shareUri) {
        super(bitmap, filename, shareUri);
        this.owner = owner;
        // The copy permission is read once here, so later changes to it do not affect this
        // overlay.
        this.shareEnabled = owner.highlightPresenter.canCopy;
    }

    @Override
    public boolean hasShareUri() {
        // Reports the copy permission taken at construction, not whether a share URI was given.
        return shareEnabled;
    }


}
