/*
 * Runnable that asks the Readium reader in the page script to open a page number, sent through the
 * owner's evaluate.
 */
package app.reader.epub.highlight;

import app.reader.page.JsBridge;

import kotlin.jvm.internal.Intrinsics;

public final class OpenPageNumberTask implements Runnable {
    public final int pageNumber;
    public final ReaderJsApi owner;

    public OpenPageNumberTask(ReaderJsApi readerJsApi, int i) {
        this.owner = readerJsApi;
        this.pageNumber = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        JsBridge this$0 = this.owner;
        int i = this.pageNumber;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The number is lowered by one and clamped at zero: 5 sends 4, while 1, 0 or -3 all send
        // 0.
        this$0.evaluate("ReadiumSDK.reader." + ("openPageNumber") + "(" + Math.max(0, i - 1) + ");");
    }
}
