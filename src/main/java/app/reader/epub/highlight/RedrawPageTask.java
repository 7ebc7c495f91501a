package app.reader.epub.highlight;

import k.n.c.Intrinsics;

/**
 * Asks the reader to redraw the page, passing notifyRedrawPageFinished as the callback for when
 * the redraw is done.
 */
public final class RedrawPageTask implements Runnable {
    public final ReadiumAsyncBookReaderPresenter owner;

    public RedrawPageTask(ReadiumAsyncBookReaderPresenter readiumAsyncBookReaderPresenter) {
        this.owner = readiumAsyncBookReaderPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReadiumAsyncBookReaderPresenter this$0 = this.owner;
        Intrinsics.e(this$0, "this$0");
        this$0.readiumJsApi
                .evaluate("ReadiumSDK.reader."
                        + ("redrawPage") + "(IxrovelReader.notifyRedrawPageFinished);");
    }
}
