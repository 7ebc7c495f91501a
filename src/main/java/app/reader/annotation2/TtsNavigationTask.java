/*
 * Moves read-aloud to the sentence the current TtsAction asks for and starts highlighting it. It
 * picks the visible page model, loads that page's sentences into the SentenceExtractor when no
 * sentence is current, and then chooses a new CurrentSentence by action ordinal: stay, next,
 * previous, or the first sentence of the previous or next page. The sentence's SearchResult is
 * read from the extractor's per-page cache and handed to a PageSyncRunnable on the handler, and if
 * there is no result the audio player stops. The presenter's busy flag is cleared at the end.
 */
package app.reader.annotation2;

import app.eula.AppUtils.Helpers;
import app.page.PageModel;
import app.reader.epub.AbstractBookReader;
import app.reader.panels.tts.AudioPlayerView;
import app.reader.render.SentenceExtractor;
import app.reader.tts.TtsSpeaker;
import com.hw.cookie.ebookreader.model.SearchResult;
import com.ixrovel.android.reader.presenters.model.TtsAction;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class TtsNavigationTask implements Runnable {
    public final TtsReaderPresenter owner;

    @Override
    public final void run() {
        TtsReaderPresenter ttsReaderPresenter = this.owner;
        Intrinsics.checkNotNullParameter(ttsReaderPresenter, "this$0");
        ttsReaderPresenter.presenter.ensureCurrentPageAsync();
        SentenceExtractor extractor = ttsReaderPresenter.searchHighlights;
        Intrinsics.checkNotNull(extractor);
        AbstractBookReader abstractBookReader = ttsReaderPresenter.presenter;
        PageModel pageModel = null;
        int viewPageIndex = abstractBookReader.pageController.innerPageIndex;
        // In a two-page spread the page before viewPageIndex is preferred. For example,
        // viewPageIndex 7 tries page 6 first, and falls back to page 7 when there is no spread or
        // page 6 is null.
        if (!abstractBookReader.twoPageSpread || (pageModel = abstractBookReader.getPageModel(viewPageIndex - 1)) == null) {
            pageModel = ttsReaderPresenter.presenter.getPageModel(viewPageIndex);
            Intrinsics.checkNotNullExpressionValue(pageModel, "bookReaderPresenter.getP\u2026wPageIndex(viewPageIndex)");
        }
        Locale locale = TtsSpeaker.INSTANCE.locale;
        Intrinsics.checkNotNullExpressionValue(locale, "getInstance().locale");
        Intrinsics.checkNotNullParameter(pageModel, "pageModel");
        Intrinsics.checkNotNullParameter(locale, "locale");
        // Sentences are loaded only when no sentence is current, so the first run starts at
        // sentence 0 of the chosen page. Later runs keep the stored position, and the page picked
        // above is not used.
        if (extractor.currentSentence == null) {
            extractor.loadSentencesForPageModel(pageModel, locale);
            extractor.currentSentence = extractor.new CurrentSentence(pageModel, 0);
        }
        TtsAction ttsAction = ttsReaderPresenter.searchState.ttsAction;
        SentenceExtractor currentExtractor = ttsReaderPresenter.searchHighlights;
        Intrinsics.checkNotNull(currentExtractor);
        // The sentence before the move is kept here and later passed to PageSyncRunnable together
        // with the new result.
        SentenceExtractor.CurrentSentence previousSentence = currentExtractor.currentSentence;
        SentenceExtractor targetExtractor = ttsReaderPresenter.searchHighlights;
        Intrinsics.checkNotNull(targetExtractor);
        Intrinsics.checkNotNullExpressionValue(ttsAction, "ttsAction");
        Intrinsics.checkNotNullParameter(ttsAction, "ttsAction");
        SentenceExtractor.CurrentSentence currentSentence = targetExtractor.currentSentence;
        Intrinsics.checkNotNull(currentSentence);
        Intrinsics.checkNotNullParameter(ttsAction, "ttsAction");
        SearchResult searchResult = null;
        switch (ttsAction.ordinal()) {
            case 0:
            case 1:
                // stay on the current sentence while it still exists on its page
                if (currentSentence.sentenceIndex < targetExtractor.countSentences(currentSentence.pageModel)) {
                    break;
                }
                // Otherwise the index is past the page's sentences, for example index 5 on a page
                // with 5 sentences, and it moves to sentence 0 of the next page found from
                // internalPageNumber.
                currentSentence = currentSentence.create(currentSentence.findNextPageModel(currentSentence.internalPageNumber), 0);
                break;
            case 2:
            case 4:
                {
                    // Cases 2 and 4 advance one sentence. With 10 sentences, index 3 becomes 4,
                    // while index 9 moves to sentence 0 of the next page.
                    int nextIndex = currentSentence.sentenceIndex + 1;
                    if (nextIndex < targetExtractor.countSentences(currentSentence.pageModel)) {
                        currentSentence = targetExtractor.new CurrentSentence(currentSentence.pageModel, nextIndex);
                        break;
                    }
                    currentSentence = currentSentence.create(currentSentence.findNextPageModel(currentSentence.internalPageNumber), 0);
                    break;
                }
            case 3:
                {
                    // Case 3 steps back one sentence. At sentence 0 it goes to the last sentence
                    // of the previous page, and with no previous page the sentence becomes null,
                    // which stops speaking below.
                    int previousIndex = currentSentence.sentenceIndex - 1;
                    if (previousIndex >= 0) {
                        currentSentence = targetExtractor.new CurrentSentence(currentSentence.pageModel, previousIndex);
                        break;
                    }
                    PageModel previousPage = currentSentence.findPageModel(currentSentence.internalPageNumber, -1);
                    int lastIndex = targetExtractor.countSentences(previousPage) - 1;
                    if (previousPage != null) {
                        currentSentence = targetExtractor.new CurrentSentence(previousPage, lastIndex);
                        break;
                    }
                    currentSentence = null;
                    break;
                }
            // Case 5 jumps to sentence 0 of the previous page.
            case 5:
                currentSentence = currentSentence.create(currentSentence.findPageModel(currentSentence.internalPageNumber, -1), 0);
                break;
            // Case 6 jumps to sentence 0 of the next page.
            case 6:
                currentSentence = currentSentence.create(currentSentence.findNextPageModel(currentSentence.internalPageNumber), 0);
                break;
            // Any other ordinal behaves like cases 0 and 1.
            default:
                if (currentSentence.sentenceIndex < targetExtractor.countSentences(currentSentence.pageModel)) {
                    break;
                }
                currentSentence = currentSentence.create(currentSentence.findNextPageModel(currentSentence.internalPageNumber), 0);
                break;
        }
        // The new position is stored even when it is null, so a later run starts again by loading
        // sentences for the visible page.
        targetExtractor.currentSentence = currentSentence;
        if (currentSentence != null) {
            int pageId = currentSentence.pageModel.id;
            // The result is read from the sentence cache keyed by page id. A page missing from the
            // cache, or one with no cached sentences, leaves the result null.
            if (targetExtractor.getSentenceCache().keySet().contains(pageId)) {
                Collection<SearchResult> collection = targetExtractor.getSentenceCache().get(currentSentence.pageModel.id);
                if (!collection.isEmpty()) {
                    // The index is clamped into the cached list. With 10 cached sentences, index
                    // 12 reads entry 9 and index -1 reads entry 0.
                    int index = Helpers.clampInt(currentSentence.sentenceIndex, 0, collection.size() - 1);
                    searchResult = (SearchResult) ((List) collection).get(index);
                }
            }
        }
        // With a result, page sync runs on the handler with both the new result and the sentence
        // before the move. Without one, playback ends through the audio player view.
        if (searchResult != null) {
            PageSyncRunnable task = new PageSyncRunnable(ttsReaderPresenter, searchResult, previousSentence);
            ttsReaderPresenter.presenter.handler.post(task);
        } else {

            ((AudioPlayerView) ttsReaderPresenter.ttsListener).stopSpeaking();
        }
        // busy is cleared on both paths, once the next step is posted or speaking is stopped.
        ttsReaderPresenter.busy = false;
    }

    public TtsNavigationTask(TtsReaderPresenter ttsReaderPresenter) {

        this.owner = ttsReaderPresenter;
    }
}
