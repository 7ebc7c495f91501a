/*
 * Reflowable page view: it accepts gestures and, after the normal view drawing, paints annotations
 * for one or two pages built by the presenter. The magnifying glass draws the current page bitmap
 * and then the view, shifted left by a page width when the right page is wanted.
 */
package com.ixrovel.android.reader.views.readium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import app.reader.jsbridge.ReadiumReaderView;
import app.reader.epub3.abr.Epub3AbrPresenter;
import app.reader.navigation.BookNavigator;
import app.page.PageModel;

public class ReflowableReadiumPageView<T extends Epub3AbrPresenter> extends ReadiumPageView<T> {

    public ReflowableReadiumPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isReflowable() {
        return true;
    }

    /**
     * The index is the controller's page index plus its page count. In double-page mode an odd
     * index draws the index before it at the origin and itself one page width to the right; for
     * example, 3 draws pages 2 and 3. An even index, or single mode, draws just that index at the
     * origin.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (presenter != null) {
            int width = ((ReadiumReaderView) presenter.host).getSinglePageWidth();
            BookNavigator controller = presenter.pageController;
            int page = controller.getPageIndex() + controller.pageCount;
            boolean twoPage = isDoublePage() && page % 2 == 1;
            if (twoPage) {
                drawInnerPage(canvas, page - 1, 0);
                drawInnerPage(canvas, page, width);
            } else {
                drawInnerPage(canvas, page, 0);
            }
        }
    }

    @Override
    public void onDrawMagnifyingGlass(Canvas canvas, boolean drawRightPageInDoublePageMode) {
        // Saving and restoring keeps the translation from leaking into the caller's canvas.
        canvas.save();
        if(drawRightPageInDoublePageMode) {
            float x = -((ReadiumReaderView) presenter.host).getSinglePageWidth();
            canvas.translate(x, 0);
        }
        PageModel pageModel = webFragment.embeddedPlayer.getCurrentPageModel();
        if (pageModel != null) {
            Bitmap bitmap = pageModel.image;
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
        }
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws nothing when the presenter builds no model for the index. Otherwise it points the
     * shared content renderer at the model before drawing, so the renderer is left holding the
     * last page drawn.
     */
    public final void drawInnerPage(Canvas canvas, int innerPageIndex, int horizontalTranslation) {
        canvas.save();
        PageModel pageModel = presenter.createPageModelAt(innerPageIndex);
        if (pageModel != null) {
            canvas.translate(horizontalTranslation, 0);
            contentRenderer.pageModel = pageModel;
            contentRenderer.draw(canvas);
        }
        canvas.restore();
    }

}
