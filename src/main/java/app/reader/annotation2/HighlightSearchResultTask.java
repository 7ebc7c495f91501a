/*
 * Marks the sentence being read aloud and then starts speaking it. A Highlight is built from the
 * search result only for non-reflowable or Pdfium documents, and it is underlined in the
 * read-aloud highlight colour. A TtsPlayTask is then posted to the presenter's handler.
 * TtsHighlightTask posts this task as a background task, and the search result must be non-null
 * here.
 */
package app.reader.annotation2;

import app.ui.util.ViewUtils2;
import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.cookie.ebookreader.model.HighlightStyle;
import com.hw.cookie.ebookreader.model.SearchResult;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import kotlin.jvm.internal.Intrinsics;

public final class HighlightSearchResultTask implements Runnable {
    public final TtsReaderPresenter owner;
    public final SearchResult searchResult;

    @Override
    public final void run() {
        Highlight highlight;
        TtsReaderPresenter ttsReaderPresenter = this.owner;
        SearchResult searchResult2 = this.searchResult;
        Intrinsics.checkNotNullParameter(ttsReaderPresenter, "this$0");
        Intrinsics.checkNotNull(searchResult2);
        timber.log.Timber.d(Intrinsics.stringPlus("highlightCurrentText: ", searchResult2), new Object[0]);


        // Reflowable documents that are not handled by Pdfium get no highlight and go straight to
        // playback.
        if (!ttsReaderPresenter.presenter.reflowable || ttsReaderPresenter.presenter.isPdfiumReader()) {
            highlight = new Highlight(searchResult2.startLocation, searchResult2.endLocation, searchResult2.text, ttsReaderPresenter.presenter.getCurrentPageModel().pageNumber);
        } else {
            highlight = null;
        }

        if (highlight != null) {
            // The underline colour comes from the tts_highlight_color theme attribute, resolved
            // against the chrome's activity.
            int resolveColorAttr = ViewUtils2.resolveColorAttr(ttsReaderPresenter.getReaderComponent().getChrome().activity, R.attr.tts_highlight_color);

            ttsReaderPresenter.presenter.getHighlightPresenter().updateSelectionStyle(highlight, resolveColorAttr, HighlightStyle.STYLE_UNDERLINE);
        }

        TtsPlayTask ttsPlayTask = new TtsPlayTask(ttsReaderPresenter, searchResult2);

        // Playback is posted only after updateSelectionStyle has returned, so the styling call
        // comes before speaking is queued.
        ttsReaderPresenter.presenter.handler.post(ttsPlayTask);
    }

    public HighlightSearchResultTask(TtsReaderPresenter ttsReaderPresenter, SearchResult searchResult2) {

        this.owner = ttsReaderPresenter;
        this.searchResult = searchResult2;
    }
}
