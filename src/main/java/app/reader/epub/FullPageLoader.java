package app.reader.epub;

import android.graphics.Bitmap;

import app.reader.model.CropResult;
import app.reader.model3.PageTile;
import app.reader.search2.BaseBookReader;

import com.hw.jpaper.util.PRectangle;

import java.util.concurrent.Callable;

/**
 * Renders the current page whole, at the given size, for the crop screen; call returns a
 * CropResult with the page's natural size and its marked (auto-crop) area.
 */
public final class FullPageLoader implements Callable {
    public final CropTilePresenter cropInfo;
    public final int pageWidth;
    public final int pageHeight;

    public FullPageLoader(CropTilePresenter cropInfo, int pageWidth, int pageHeight) {
        this.cropInfo = cropInfo;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    @Override
    public final Object call() {
        BaseBookReader renderer = cropInfo.getImageRenderer();
        PRectangle naturalSize = renderer.getNaturalSize();
        PRectangle autocropArea = renderer.getMarkedArea();
        Bitmap image = renderer.renderPageBitmap(new PageTile(pageWidth, pageHeight), cropInfo.presenter.themePresenter.getRenderMode());
        return new CropResult(image, naturalSize, autocropArea, cropInfo.cropEnabled);
    }
}
