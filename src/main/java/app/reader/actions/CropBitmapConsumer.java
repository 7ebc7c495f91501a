/*
 * Success callback of the crop refresh that copies a CropResult into the crop view.
 */
package app.reader.actions;

import android.graphics.Bitmap;

import app.reader.model.CropResult;

import com.ixrovel.android.reader.views.CropView;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Applies a crop refresh result to the crop view.
 */
public final class CropBitmapConsumer implements Consumer<Object> {

    public final CropView cropView;

    public CropBitmapConsumer(CropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public final void accept(Object o) {
        CropView cropView = this.cropView;
        // The emitted value must be a CropResult.
        CropResult result = (CropResult) o;
        int none = CropView.NONE;
        Bitmap bitmap = result.image;
        // A null image keeps the view's current bitmap, but the natural size, the auto-crop area
        // and the auto-crop flag are still updated.
        if (bitmap != null) {
            cropView.setBitmap(bitmap);
        }
        cropView.image = result.naturalSize;
        cropView.autoCropRect = result.autocropArea;
        cropView.setAutoCrop(result.autoCrop);
    }
}
