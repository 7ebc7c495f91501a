/*
 * Builds a search result for text-to-speech playback and hands it to the audio player view. Each
 * run advances the shared search state and fills its result with the text at the book's current
 * location. It then sets the action to PLAY before calling speak.
 */
package app.reader.epub.highlight;

import app.reader.model.ReaderSearchState;
import app.reader.panels.tts.AudioPlayerView;

import com.hw.cookie.ebookreader.model.SearchResult;
import com.ixrovel.android.reader.presenters.model.TtsAction;

import kotlin.jvm.internal.Intrinsics;

public final class SearchPlayTask implements Runnable {
    public final String text;
    public final TtsSpeaker owner;

    public SearchPlayTask(TtsSpeaker ttsSpeaker, String str) {
        this.owner = ttsSpeaker;
        this.text = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TtsSpeaker this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(this.text, "$text");
        ReaderSearchState searchState = this$0.searchState;
        // The cfi is set from the index before the index is incremented, so both end up matching:
        // an index of 4 gives cfi "5" and an index of 5.
        searchState.cfi = Integer.toString(searchState.index + 1);
        searchState.index++;
        // The same current location is used for both the start and the end of the result.
        SearchResult searchResult = new SearchResult(this.text, 0, this$0.getBookReader().getCurrentLocation(), this$0.getBookReader().getCurrentLocation());
        ReaderSearchState readerSearchState = this$0.searchState;
        readerSearchState.searchResult = searchResult;
        readerSearchState.ttsAction = TtsAction.PLAY;
        ((AudioPlayerView) this$0.ttsListener).speak(readerSearchState);
    }
}
