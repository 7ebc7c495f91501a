/*
 * Runnable that opens a page inside a given spine item by evaluating a ReadiumSDK.reader call with
 * the item's id ref and a page index.
 */
package app.reader.epub.highlight;

import app.reader.page.JsBridge;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class OpenSpinePageTask implements Runnable {
    public final String idRef;
    public final int spineIndex;
    public final ReaderJsApi owner;

    public OpenSpinePageTask(ReaderJsApi readerJsApi, String str, int i) {
        this.owner = readerJsApi;
        this.idRef = str;
        this.spineIndex = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        JsBridge this$0 = this.owner;
        int i = this.spineIndex;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(this.idRef, "$idRef");
        // The id ref goes through JSONObject.quote so it arrives as an escaped JS string literal.
        // The index drops by one and stops at zero, so 3 becomes 2 and 0 stays 0.
        this$0.evaluate("ReadiumSDK.reader." + ("openSpineItemPage") + "(" + JSONObject.quote(this.idRef) + ", " + Math.max(0, i - 1) + ");");
    }
}
