/*
 * Starts speaking one search result. It advances the shared ReaderSearchState, stores the result
 * with the PLAY action, and passes that state to the audio player view. HighlightSearchResultTask
 * posts it after highlighting the sentence.
 */
package app.reader.annotation2;

import app.reader.epub.BookReaderHolder;
import app.reader.model.ReaderSearchState;
import app.reader.panels.tts.AudioPlayerView;
import com.hw.cookie.ebookreader.model.SearchResult;
import com.ixrovel.android.reader.presenters.model.TtsAction;
import kotlin.jvm.internal.Intrinsics;

public final class TtsPlayTask implements Runnable {
    public final TtsReaderPresenter owner;

    public final SearchResult searchResult;

    @Override
    public final void run() {
        BookReaderHolder bookReaderHolder = this.owner;

        Intrinsics.checkNotNullParameter(bookReaderHolder, "this$0");
        ReaderSearchState readerSearchState = bookReaderHolder.searchState;

        // Each play increases index by one and stores its decimal form in cfi. For example, index
        // 4 becomes 5 and cfi becomes "5".
        int nextIndex = readerSearchState.index + 1;
        readerSearchState.index = nextIndex;
        readerSearchState.cfi = Integer.toString(nextIndex);
        // The same state object is updated and then spoken. ttsListener is cast to
        // AudioPlayerView, so it must be one.
        ReaderSearchState readerSearchState2 = bookReaderHolder.searchState;
        readerSearchState2.searchResult = this.searchResult;
        readerSearchState2.ttsAction = TtsAction.PLAY;

        ((AudioPlayerView) bookReaderHolder.ttsListener).speak(readerSearchState2);
    }

    public TtsPlayTask(TtsReaderPresenter ttsReaderPresenter, SearchResult searchResult2) {

        this.owner = ttsReaderPresenter;
        this.searchResult = searchResult2;
    }
}
