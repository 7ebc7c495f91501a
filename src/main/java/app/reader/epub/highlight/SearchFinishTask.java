/*
 * Runnable that finishes a search for ReadiumDowngradedSearchPresenter. Rather than evaluating the
 * script call itself, it posts a SearchEndTask to the reader view's runOnUi.
 */
package app.reader.epub.highlight;

import kotlin.jvm.internal.Intrinsics;

public final class SearchFinishTask implements Runnable {
    public final ReadiumDowngradedSearchPresenter owner;

    public SearchFinishTask(ReadiumDowngradedSearchPresenter readiumDowngradedSearchPresenter) {
        this.owner = readiumDowngradedSearchPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReadiumDowngradedSearchPresenter this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ReaderJsApi readiumJsApi = this$0.readiumJsApi;
        // Fails fast if the presenter has no ReaderJsApi yet.
        Intrinsics.checkNotNull(readiumJsApi);
        readiumJsApi.readerView.runOnUi(new SearchEndTask(readiumJsApi));
    }
}
