/*
 * Runnable that forwards the presenter's search string to ReaderJsApi.searchText with false as the
 * second argument. SearchStartTask is the same except that it passes true.
 */
package app.reader.epub.highlight;

import kotlin.jvm.internal.Intrinsics;

public final class SearchRunTask implements Runnable {
    public final String searchString;
    public final ReadiumDowngradedSearchPresenter owner;

    public SearchRunTask(ReadiumDowngradedSearchPresenter readiumDowngradedSearchPresenter, String str) {
        this.owner = readiumDowngradedSearchPresenter;
        this.searchString = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReadiumDowngradedSearchPresenter this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(this.searchString, "$searchString");
        ReaderJsApi readiumJsApi = this$0.readiumJsApi;
        // Fails fast when the presenter has no ReaderJsApi, after the search string itself has
        // been null-checked.
        Intrinsics.checkNotNull(readiumJsApi);
        readiumJsApi.searchText(this.searchString, false);
    }
}
