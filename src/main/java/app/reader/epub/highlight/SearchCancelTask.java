/*
 * Runnable that cancels the in-page search by evaluating IxrovelReader.search.cancel() through the
 * owning ReaderJsApi. It holds no state besides that owner.
 */
package app.reader.epub.highlight;

import app.reader.page.JsBridge;

import kotlin.jvm.internal.Intrinsics;

public final class SearchCancelTask implements Runnable {
    public final ReaderJsApi owner;

    public SearchCancelTask(ReaderJsApi readerJsApi) {
        this.owner = readerJsApi;
    }

    @Override // java.lang.Runnable
    public final void run() {
        JsBridge this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.evaluate("IxrovelReader.search.cancel();");
    }
}
