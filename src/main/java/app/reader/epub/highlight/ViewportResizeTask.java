package app.reader.epub.highlight;

import app.reader.epub3.abr.Epub3AbrPresenter;

import k.n.c.Intrinsics;

/**
 * Recomputes annotation info after the viewport is resized.
 */
public final class ViewportResizeTask implements Runnable {
    public final ReadiumAsyncBookReaderPresenter owner;

    public ViewportResizeTask(ReadiumAsyncBookReaderPresenter readiumAsyncBookReaderPresenter) {
        this.owner = readiumAsyncBookReaderPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Epub3AbrPresenter this$0 = this.owner;
        Intrinsics.e(this$0, "this$0");
        this$0.computeAnnotationsInfo(true);
    }
}
