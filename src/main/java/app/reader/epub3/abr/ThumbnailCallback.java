/*
 * Callback for a captured page bitmap. It stores the bitmap on its page model, then recycles the
 * images of the chapter's pages that fall outside a five-page window centered on the captured
 * page.
 */
package app.reader.epub3.abr;

import android.graphics.Bitmap;

import app.page.PageModel;

import com.ixrovel.android.reader.views.EpubWebView;

public final class ThumbnailCallback implements EpubWebView.BitmapCallback {
    public final Epub3AbrPresenter presenter;
    public final PageModel pageModel;
    public final app.reader.page.PageInfo pageRange;

    public ThumbnailCallback(Epub3AbrPresenter presenter, PageModel pageModel, app.reader.page.PageInfo pageRange) {
        this.presenter = presenter;
        this.pageModel = pageModel;
        this.pageRange = pageRange;
    }

    @Override
    public final void onCaptured(Bitmap value) {
        this.pageModel.image = value;
        // Only the bitmaps of the pages within two of the current one are kept
        int first = Math.max(this.pageRange.spineItemPageIndex - 2, 0);
        // The window is clamped to the chapter: index 1 of 10 pages gives 0 to 3, and index 9
        // gives 7 to 9. With a page count of 0, the loop below does not run.
        int last = Math.min(this.pageRange.spineItemPageIndex + 2, this.pageRange.spineItemPageCount - 1);
        for (int i = 0; i < this.pageRange.spineItemPageCount; i++) {
            PageModel model = this.presenter.getPageModel(i);
            if (i < first || i > last) {
                // The model still references the recycled bitmap afterwards, because its image
                // field is not cleared.
                this.presenter.pageView.recycle(model.image);
            }
        }
    }
}
