/*
 * Runnable that asks the Readium reader to redraw the page through the presenter's readiumJsApi.
 * It passes IxrovelReader.notifyRedrawPageFinished as the callback argument so the script can
 * report when the redraw ends.
 */
package app.reader.epub.highlight;

import app.reader.epub3.abr.Epub3AbrPresenter;
import kotlin.jvm.internal.Intrinsics;

public final class RedrawPageTask implements Runnable {
    public final Epub3AbrPresenter owner;

    public RedrawPageTask(Epub3AbrPresenter readiumAsyncBookReaderPresenter) {
        this.owner = readiumAsyncBookReaderPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Epub3AbrPresenter this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.readiumJsApi
                .evaluate("ReadiumSDK.reader."
                        + ("redrawPage") + "(IxrovelReader.notifyRedrawPageFinished);");
    }
}
