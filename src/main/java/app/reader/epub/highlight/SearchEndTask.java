/*
 * Runnable that ends the in-page search by evaluating IxrovelReader.search.end(). SearchFinishTask
 * posts it through the reader view's runOnUi.
 */
package app.reader.epub.highlight;

import app.reader.page.JsBridge;

import kotlin.jvm.internal.Intrinsics;

public final class SearchEndTask implements Runnable {
    public final ReaderJsApi owner;

    public SearchEndTask(ReaderJsApi readerJsApi) {
        this.owner = readerJsApi;
    }

    @Override // java.lang.Runnable
    public final void run() {
        JsBridge this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.evaluate("IxrovelReader.search.end();");
    }
}
