/*
 * Moves the read-aloud highlight step onto a background task. When run, it wraps its search result
 * in a HighlightSearchResultTask and hands it to the presenter's postBackgroundTask under the name
 * "TTSDisplayHighight". A null result passes through here, but HighlightSearchResultTask throws on
 * it later.
 */
package app.reader.annotation2;

import com.hw.cookie.ebookreader.model.SearchResult;
import kotlin.jvm.internal.Intrinsics;

public final class TtsHighlightTask implements Runnable {
    public final TtsReaderPresenter owner;
    public final SearchResult searchResult;

    @Override
    public final void run() {
        TtsReaderPresenter ttsReaderPresenter = this.owner;
        Intrinsics.checkNotNullParameter(ttsReaderPresenter, "this$0");
        HighlightSearchResultTask runnable = new HighlightSearchResultTask(ttsReaderPresenter, this.searchResult);
        ttsReaderPresenter.presenter.postBackgroundTask("TTSDisplayHighight", runnable);
    }

    public TtsHighlightTask(TtsReaderPresenter ttsReaderPresenter, SearchResult searchResult2) {

        this.owner = ttsReaderPresenter;
        this.searchResult = searchResult2;
    }
}
