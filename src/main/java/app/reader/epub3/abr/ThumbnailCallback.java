package app.reader.epub3.abr;

import android.graphics.Bitmap;

import app.page.PageModel;

import com.ixrovel.android.reader.views.EpubWebView;

public final class ThumbnailCallback implements EpubWebView.BitmapCallback {
    public final Epub3AbrPresenter presenter;
    public final PageModel pageModel;
    public final p.c.a.a.a.a.b_2 pageRange;

    public ThumbnailCallback(Epub3AbrPresenter presenter, PageModel pageModel, p.c.a.a.a.a.b_2 pageRange) {
        this.presenter = presenter;
        this.pageModel = pageModel;
        this.pageRange = pageRange;
    }

    @Override
    public final void onCaptured(Bitmap value) {
        // Stored before pruning, so this bitmap is recycled too if its page falls outside the
        // window.
        this.pageModel.bitmap = value;
        // Only the bitmaps of the pages within two of the current one are kept
        int first = Math.max(this.pageRange.a_3 - 2, 0);
        int last = Math.min(this.pageRange.a_3 + 2, this.pageRange.b_4 - 1);
        for (int i = 0; i < this.pageRange.b_4; i++) {
            PageModel model = this.presenter.getPageModel(i);
            if (i < first || i > last) {
                this.presenter.pageView.recycle(model.bitmap);
            }
        }
    }
}
