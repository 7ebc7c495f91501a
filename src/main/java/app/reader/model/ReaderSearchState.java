/*
 * Mutable holder for search state: the current result and position, a CFI, and a text-to-speech
 * action. The index starts at 0.
 */
package app.reader.model;

import com.hw.cookie.ebookreader.model.SearchResult;
import com.ixrovel.android.reader.presenters.model.TtsAction;

public class ReaderSearchState {
    public SearchResult searchResult;
    public int index = 0;
    public String cfi;
    public TtsAction ttsAction;
}
