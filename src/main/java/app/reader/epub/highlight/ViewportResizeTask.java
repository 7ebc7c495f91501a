/*
 * Runnable that makes the presenter recompute its annotation info by calling
 * computeAnnotationsInfo with true. It keeps no state besides that presenter.
 */
package app.reader.epub.highlight;

import app.reader.epub3.abr.Epub3AbrPresenter;

import kotlin.jvm.internal.Intrinsics;

public final class ViewportResizeTask implements Runnable {
    public final Epub3AbrPresenter owner;

    public ViewportResizeTask(Epub3AbrPresenter readiumAsyncBookReaderPresenter) {
        this.owner = readiumAsyncBookReaderPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Epub3AbrPresenter this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.computeAnnotationsInfo(true);
    }
}
