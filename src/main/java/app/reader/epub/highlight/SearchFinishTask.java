package app.reader.epub.highlight;

import k.n.c.Intrinsics;

/**
 * Ends the search by posting SearchEndTask to the reader view instead of evaluating the command
 * here.
 */
public final class SearchFinishTask implements Runnable {
    public final ReadiumDowngradedSearchPresenter owner;

    public SearchFinishTask(ReadiumDowngradedSearchPresenter readiumDowngradedSearchPresenter) {
        this.owner = readiumDowngradedSearchPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReadiumDowngradedSearchPresenter this$0 = this.owner;
        Intrinsics.e(this$0, "this$0");
        ReaderJsApi readiumJsApi = this$0.readiumJsApi;
        Intrinsics.c(readiumJsApi);
        readiumJsApi.readerView.postTask(new SearchEndTask(readiumJsApi));
    }
}
