/*
 * Runnable that starts a text search in the page script, sending the search string and the
 * case-sensitivity flag to IxrovelReader.search.find.
 */
package app.reader.epub.highlight;

import app.reader.page.JsBridge;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class SearchFindTask implements Runnable {
    public final String searchString;
    public final boolean caseSensitive;
    public final ReaderJsApi owner;

    public SearchFindTask(ReaderJsApi readerJsApi, String str, boolean z) {
        this.owner = readerJsApi;
        this.searchString = str;
        this.caseSensitive = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        JsBridge this$0 = this.owner;
        boolean caseSensitive2 = this.caseSensitive;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(this.searchString, "$searchString");
        // The search text is passed as an escaped JS string literal
        this$0.evaluate("IxrovelReader.search.find(" + JSONObject.quote(this.searchString) + ", " + caseSensitive2 + ");");
    }
}
