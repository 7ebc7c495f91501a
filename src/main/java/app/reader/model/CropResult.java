/*
 * Immutable result of cropping a page image: the bitmap, the natural size, the auto-crop area, and
 * whether auto-crop was applied.
 */
package app.reader.model;

import android.graphics.Bitmap;

import com.hw.jpaper.util.PRectangle;

public class CropResult {
    public final Bitmap image;
    public final PRectangle autocropArea;
    public final PRectangle naturalSize;
    public final boolean autoCrop;

    /**
     * The constructor takes naturalSize before autocropArea, which is the reverse of the field
     * order.
     */
    public CropResult(Bitmap image, PRectangle naturalSize, PRectangle autocropArea, boolean isAutoCrop) {
        this.image = image;
        this.naturalSize = naturalSize;
        this.autocropArea = autocropArea;
        this.autoCrop = isAutoCrop;
    }
}
