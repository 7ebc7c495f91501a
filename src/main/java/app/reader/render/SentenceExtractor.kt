/*
 * Builds per-page lists of sentence search results and caches them in sentenceCache under the page
 * model's id, so reading can move sentence by sentence. CurrentSentence pairs a page model with a
 * sentence index, and its findPageModel steps through inner pages, laying pages out when needed,
 * until one yields sentences. loadSentencesForPageModel picks one of two loaders depending on
 * whether the bitmap reader reports itself loaded. Both loaders move the presenter to the page,
 * collect results until comparePositions against the book id stops being negative, restore the
 * reader to the location read at the start, and then store the list.
 */
package app.reader.render

import app.core.util.MultiValueMap
import app.core.util.MultiValueMapFactory
import app.io.TtsLogEntry
import app.log.Logger
import app.page.PageModel
import app.reader.epub.AbstractBookReader
import app.reader.epub.CropTilePresenter
import app.reader.model3.PageTile
import app.reader.model3.TocEntry
import app.reader.search2.BaseBookReader
import app.reader.search2.SearchResultSplitter
import app.reader.tts.TtsSpeaker
import app.io.zip.StringUtils.isEmpty
import app.io.zip.StringUtils.isNotBlank
import app.io.zip.StringUtils.isNotEmpty
import com.hw.cookie.ebookreader.engine.bitmap.BitmapContentIterator
import com.hw.cookie.ebookreader.model.SearchResult
import java.util.Locale

/**
 * Extract sentences from page model.
 */
class SentenceExtractor(private val bookReaderPresenter: AbstractBookReader,
                        private val bitmapBookReader: BaseBookReader) {

    private val cropPresenter: CropTilePresenter = bookReaderPresenter.pageSizer
  /**
   * Nullable and exposed as a plain field; nothing in this class assigns it.
   */
  @JvmField var currentSentence: CurrentSentence? = null

  /**
   * One list of results per page id; countSentences reads its size and both loaders check its keys
   * so an already cached page is not searched again.
   */
  val sentenceCache: MultiValueMap<Int,SearchResult> = MultiValueMapFactory.createWithList()

  inner class CurrentSentence(@JvmField val pageModel: PageModel, @JvmField val sentenceIndex: Int) {
    @JvmField val internalPageNumber: Int = pageModel.internalPageNumber

    // Uses none of this instance's state; a null page gives null, and the index defaults to 0, the
    // first part.
    fun create(currentPage: PageModel?, firstSentencePartIndex: Int=0): CurrentSentence? {
      return currentPage?.let {
        return CurrentSentence(it, firstSentencePartIndex)
      }
    }

    /**
     * Creates next page model, containing next sentence.
     */
    fun findNextPageModel(pageNumber: Int): PageModel? {
      return findPageModel(pageNumber, 1)
    }

    /**
     * Walks from the given inner page by step until a page model with sentences is found,
     * laying out pages the reader has not built yet.
     */
    fun findPageModel(pageNumber: Int, step: Int): PageModel? {
      var innerPageNumber = pageNumber
      var pageModel: PageModel?
      do {
        // The search starts one step past the given page, so the given page itself is never
        // returned; for example pageNumber 4 with step -1 tries 3, then 2 if 3 has no sentences.
        innerPageNumber += step
        pageModel = bookReaderPresenter.createPageModelAt(innerPageNumber)
        val bookReader = bitmapBookReader
        val isLimitReached = if (step>0) bookReader.hasNextPage() else bookReader.hasPreviousPage()
        // The layout fallback runs only when no model exists yet and the reader reports a further
        // page in the step's direction.
        if (isLimitReached && pageModel==null) {
          bookReaderPresenter.moveToInnerPage(innerPageNumber)
          bookReaderPresenter.pageSizer.loadTiles()
          bookReaderPresenter.configureReader()
          // After the move and tile load, the model is built from the current page tile in reflow
          // mode and from the page size otherwise.
          pageModel = bookReaderPresenter.createPageModel(null,
              if (bookReaderPresenter.isReflowMode) bookReaderPresenter.getPageTile(bookReaderPresenter.innerPageIndex)
              else bookReaderPresenter.pageSize)
        }
        Logger.d("findPageModel["+innerPageNumber+"]: "+pageModel)
        // Loading here, before the loop test, is what lets countSentences see this page's
        // sentences; a null model ends the walk.
        pageModel?.let { loadSentencesForPageModel(it, TtsSpeaker.INSTANCE.locale) }
      } while (pageModel!=null
          && countSentences(pageModel)==0)
      return pageModel
    }

    override fun toString(): String {
      return "CurrentSentence{" +
          "pageModel=" + pageModel +
          ", internalPageNumber=" + internalPageNumber +
          ", sentenceIndex=" + sentenceIndex +
          '}'
    }
  }

  fun countSentences(pageModel: PageModel?): Int {
    // Pages that were never loaded count whatever the cache returns for an absent id; a null model
    // counts as 0.
    return pageModel?.let { sentenceCache.get(it.id).size }?:0
  }

  fun loadSentencesForPageModel(pageModel: PageModel, locale: Locale) {
    if (bitmapBookReader.isLoaded()) {
      loadBigSentences(pageModel)
    }
    else {
      Logger.d("--- loadSentencesForPageModel, locale: "+locale)
      loadSentencesContentIterator(pageModel)
    }
  }

  private fun loadBigSentences(pageModel: PageModel) {
    if (sentenceCache.keySet().contains(pageModel.id)) return
    bookReaderPresenter.moveToInnerPage(pageModel.internalPageNumber)
    val bookLocale: String = bitmapBookReader.getBookLocale()
    val bookId: String = bitmapBookReader.getBookId()
    val timedSearchResults: MutableList<SearchResult> = ArrayList()
    val splitter: SearchResultSplitter<SearchResult> = bitmapBookReader.createSentenceSplitter()
    var startLocation = bookLocale
    do {
      // empty fragments are skipped from a copy; startLocation only advances over processed results
      var searchLocation = startLocation
      var loopCounter = 0
      var searchResults: List<SearchResult>
      var lastResult: SearchResult
      do {
        val pageTile: PageTile = cropPresenter.getPageTile(bookReaderPresenter.innerPageIndex)
        searchResults = bitmapBookReader.searchPage(searchLocation, pageTile)?.filterNotNull() ?: emptyList()
        // Breaking on an empty search leaves searchResults empty, which ends the outer loop below.
        lastResult = searchResults.lastOrNull() ?: break
        searchLocation = lastResult.endLocation
      } while (isEmpty(lastResult.text) && ++loopCounter < 30)
      if (searchResults.isEmpty()) break
      // For the Pdfium reader one pass is taken whole, without splitting or position checks.
      if (bookReaderPresenter.isPdfiumReader) {
        timedSearchResults.addAll(searchResults)
        break
      } else {
        for (searchResult in searchResults) {
          val comparePositions: Int = bitmapBookReader.comparePositions(searchResult.startLocation, bookId)
          // A result at or past the book id position ends this pass and becomes the next start;
          // the outer condition then ends the loop.
          if (comparePositions >= 0) {
            startLocation = searchResult.startLocation
            break
          }
          if (isNotEmpty(searchResult.text)) {
            val entries: List<TocEntry> = bookReaderPresenter.tocPresenter.findItemsAt(searchResult.startLocation)
            // Each non-empty result is split using the table-of-contents entries found at its
            // start.
            timedSearchResults.addAll(splitter.split(searchResult, entries))
          }
          startLocation = searchResult.endLocation
        }
      }
    } while (bitmapBookReader.comparePositions(startLocation, bookId) < 0)
    // Restores the location read before searching, since the searches move the reader.
    bitmapBookReader.gotoLocation(bookLocale)
    sentenceCache.putAll(pageModel.id, timedSearchResults)
  }

  private fun loadSentencesContentIterator(pageModel: PageModel) {
    if (sentenceCache.keySet().contains(pageModel.id)) return
    bookReaderPresenter.moveToInnerPage(pageModel.internalPageNumber)
    bitmapBookReader.preparePage(cropPresenter.getPageTile(bookReaderPresenter.innerPageIndex))
    val bookLocale = bitmapBookReader.getBookLocale()
    val bookId = bitmapBookReader.getBookId()
    val timings = TtsLogEntry("TtsSentences", "--- Break with ContentIterator")
    val timedSearchResults: MutableList<SearchResult> = ArrayList()
    val timings2 = TtsLogEntry("TtsSentences", "--- TIMINGS - extractSentencesWithContentIterator")
    val iterator: BitmapContentIterator = bitmapBookReader.createIterator(bookLocale)
    val splitter: SearchResultSplitter<SearchResult> = bitmapBookReader.createSentenceSplitter()
    // Seeds a non-blank value so the loop is entered once; afterwards a null, empty or blank
    // result text ends the loop.
    var lastEntryText: String? = "GUARD_TO_ENTER_THE_LOOP"
    // Results longer than 3000 characters are split without table-of-contents entries; for example
    // a 3500-character result goes to the splitter, while a 200-character one is kept whole.
    val pageSize = 3000
    while (bitmapBookReader.comparePositions(iterator.currentPosition, bookId) < 0
        && isNotBlank(lastEntryText)
    ) {
      var loopCounter = 0
      var searchResult: SearchResult?

      do {
        // Retries at most 30 times while results have empty text; if all are empty the text stays
        // empty, nothing is added and the loop stops.
        searchResult = bitmapBookReader.findSearchResult(iterator, bookId)
      } while (searchResult != null
          && isEmpty(searchResult.text)
          && ++loopCounter < 30)

      lastEntryText = if (searchResult == null) null else searchResult.text
      if (searchResult != null && isNotEmpty(lastEntryText)) {
        if (searchResult.text.length > pageSize) {
          timedSearchResults.addAll(splitter.split(searchResult, emptyList()))
        } else {
          timedSearchResults.add(searchResult)
        }
        Logger.d("--- # Added (CI): " + lastEntryText!!.length + " string: " + searchResult)
      }
    }
    // The iterator is released before the reader is moved back to the starting location.
    iterator.release()
    timings2.addSplit("--- TIMINGS / extractSentencesWithContentIterator FINISHED")
    timings2.dumpToLog()
    bitmapBookReader.gotoLocation(bookLocale)
    timings.addSplit("--- TIMINGS / Break with ContentIterator FINISHED")
    timings.dumpToLog()
    sentenceCache.putAll(pageModel.id, timedSearchResults)
  }

}
