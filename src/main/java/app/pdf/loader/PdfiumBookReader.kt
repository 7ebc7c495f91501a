/*
 * Exposes a PDF as a fixed-layout book to the reader framework through PdfiumCore. open loads the
 * file into pdfDocument, and a single zero-based currentPage is then the page that navigation,
 * rendering, links, highlights and most text queries act on. Positions travel as PageLocation
 * strings, made of a page index and a character index within that page's PDFium text. Text is read
 * by loading a page's text object through loadTextPage, which first opens the page with
 * ensurePageOpen, inside a use block. Page-space rectangles reach the screen through
 * mapRectToPageTile and toDeviceRectFromBounds. The outline is built lazily into tocRoot, and
 * sentence extraction needs initSentenceSplitter to have run first.
 */
package app.pdf.loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.ParcelFileDescriptor
import app.log.Logger
import app.metadata.model.Format
import app.metadata.model.Metadata2
import app.eula.AppUtils
import app.reader.search2.BaseBookReader
import app.reader.search2.SearchResultSplitter
import app.reader.model3.NormalizedBox
import app.reader.model3.PageTile
import app.reader.model3.TocEntry
import app.reader.render.BitmapPool
import app.text.model.PageGroup
import app.text.model.PageStartRef
import app.text.model.SectionContent
import app.text.model.TextChunk
import app.text.model.TextPieceList
import com.hw.cookie.document.RmsdkErrorType
import com.hw.cookie.document.metadata.TypeMetadata
import com.hw.cookie.document.model.Permissions
import com.hw.cookie.ebookreader.engine.BookReader
import com.hw.cookie.ebookreader.engine.bitmap.BitmapContentIterator
import com.hw.cookie.ebookreader.model.Annotation
import com.hw.cookie.ebookreader.model.BookInfos
import com.hw.cookie.ebookreader.model.Bookmark
import com.hw.cookie.ebookreader.model.DisplayElement
import com.hw.cookie.ebookreader.model.Highlight
import com.hw.cookie.ebookreader.model.LinkInfo
import com.hw.cookie.ebookreader.model.RenderMode
import com.hw.cookie.ebookreader.model.SearchResult
import com.hw.jpaper.util.PPoint
import com.hw.jpaper.util.PRectangle
import com.ixrovel.library.services.readerengines.ReaderSDK
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfPasswordException
import com.shockwave.pdfium.PdfiumCore
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.Executors
import java.util.regex.Pattern
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The state shared by every call is the open document, the current page, the cached outline, the
 * pending error and the password for the next open.
 */
class PdfiumBookReader(context: Context) : BaseBookReader() {
    /**
     * Zero-based index. gotoPage converts from a one-based number, so page 3.0 becomes index 2.
     */
    @JvmField var currentPage = 0
    /**
     * Filled once per document by getNavigationRoot and cleared by close, so a newly opened file
     * rebuilds its own outline.
     */
    var tocRoot: PdfTocItem? = null
    /**
     * Scales the touch tolerance in charIndexAtPos and the margin in textBounds. At a density of
     * 2, a 20 tolerance becomes 40 and the 10 margin becomes 20.
     */
    val screenDensity = context.resources.displayMetrics.density
    /**
     * Set by the failure branches of open. getLastError hands it out once and then resets it.
     */
    private var lastError = RmsdkErrorType.ERROR_NONE
    val bitmapPool = BitmapPool()
    /**
     * Read by the next open. Once a password is set, a password failure reports an invalid
     * password instead of a required one.
     */
    private var password: String? = null
    var pdfDocument: PdfDocument? = null
    /**
     * Accessing this before initSentenceSplitter runs throws UninitializedPropertyAccessException,
     * so getSentences depends on that call.
     */
    lateinit var sentenceSpliter: SearchResultSplitter<PdfSearchResult>
    /**
     * The factory runs on a one-thread executor, and get() blocks the constructor until it
     * finishes. finally shuts the executor down on both success and failure, and a factory failure
     * surfaces as an ExecutionException thrown from the constructor.
     */
    val pdfiumCore: PdfiumCore = Executors.newFixedThreadPool(1).let { executor ->
        try { executor.submit(PdfiumCoreFactory(context)).get() } finally { executor.shutdown() }
    }

    /**
     * Rebuilds the rectangle as a RectF from left, top, right() and bottom(), then maps it the
     * same way text rectangles are mapped for the tile.
     */
    override fun adjustRect(rect: PRectangle, pageTile: PageTile): PRectangle {
        checkReaderThread()
        return mapRectToPageTile(
            RectF(rect.left.toFloat(), rect.top.toFloat(), rect.right().toFloat(), rect.bottom().toFloat()),
            pageTile
        )
    }

    /**
     * Maps the device point into page coordinates of currentPage at the tile's size, then asks
     * PDFium for the character inside a square of scaledTolerance on each side. A negative result
     * means no character was hit, and the callers shown here treat it that way. textPage must
     * therefore be the text of currentPage.
     */
    fun charIndexAtPos(
        pageTile: PageTile, pos: PPoint, textPage: PdfDocument.TextPage,
        tolerance: Double = 20.0
    ): Int {
        val scaledTolerance = tolerance * screenDensity
        val pointInPage = pdfiumCore.mapDeviceCoordsToPage(
            pdfDocument,
            currentPage, 0, 0, pageTile.width,
            pageTile.height, 0, pos.pointX, pos.pointY
        )
        return pdfiumCore.getTextGetCharIndexAtPos(
            textPage, pointInPage.x.toDouble(), pointInPage.y.toDouble(),
            scaledTolerance,
            scaledTolerance
        )
    }

    /**
     * Does nothing when no document is open. Clearing tocRoot makes the next document rebuild its
     * outline, but pageRects is left as it is.
     */
    override fun close() {
        pdfDocument?.let {
            pdfiumCore.closeDocument(it)
            pdfDocument = null
            tocRoot = null
        }
    }

    /**
     * Walks every page in order. Each page becomes one TextPieceList, which opens with a one-based
     * PageStartRef followed by one TextChunk per sentence. Consecutive pages that share a section
     * start go into the same PageGroup. getSentences moves currentPage, so after this returns the
     * current page is the last page.
     */
    fun extractTextContent(pageTile: PageTile): SectionContent {
        val now = System.currentTimeMillis()
        val sectionPageNumbers = getSectionPageNumbers()
        val sectionContent = SectionContent(sectionPageNumbers)
        Logger.d("sectionPageNumbers: $sectionPageNumbers")

        // The -1 sentinel matches no real section start, so the first page always opens a new
        // group.
        var sectionItem = PageGroup(-1)
        val count = getPageCount()
        var pageIndex = 0
        while (pageIndex < count) {
            val t = System.currentTimeMillis()
            // Example: section starts [1, 5, 9] and page index 5 give the one-based number 6, and
            // the last start not after 6 is 5. The list always holds 1, so the fallback does not
            // come into play.
            val pageIndex2 = pageIndex + 1
            // Last section start (searched from the end) that is not after this page
            val pageNumber = sectionPageNumbers.lastOrNull { it <= pageIndex2 } ?: 1
            if (sectionItem.pageNumber != pageNumber) {
                sectionItem = PageGroup(pageNumber)
                sectionContent.entries.add(sectionItem)
            }
            // Position 0 makes getSentences take the whole page.
            val pageLocation = PageLocation.create(pageIndex, 0).locationString
            val results = getSentences(
                pageLocation,
                pageTile
            )
            val chunks = TextPieceList()
            chunks.items.add(PageStartRef(pageIndex2))
            for (result in results) {
                val text = result.text
                val sectionType = result.textSectionType
                val sectionId = result.sectionId
                val charFrom = result.pdfiumStartLocation.position
                val charTo = result.pdfiumEndLocation.position
                // Keeps only links whose character range overlaps the sentence, with both ends
                // inclusive. For a sentence spanning 10..20, a link at 18..30 is kept and one at
                // 21..25 is dropped.
                val relevant = mutableListOf<LinkBoundary>()
                for (linkBoundary in result.linkBoundaries) {
                    if (result.pdfiumStartLocation.position <= linkBoundary.end && linkBoundary.start <= result.pdfiumEndLocation.position) {
                        relevant.add(linkBoundary)
                    }
                }
                val linkBoundaries = relevant.sortedWith(BoundaryComparator())
                val chunk = TextChunk(
                    text,
                    sectionType,
                    sectionId,
                    pageIndex2,
                    charFrom,
                    charTo,
                    linkBoundaries
                )
                chunks.items.add(chunk)
            }
            sectionItem.items.add(chunks)
            Logger.d("append page: $pageIndex, sectionIndex: $pageNumber, duration: ${System.currentTimeMillis() - t}ms")
            pageIndex = pageIndex2
        }
        Logger.d("computeBookData: ${System.currentTimeMillis() - now}ms, mean: ${(System.currentTimeMillis() - now) / getPageCount()}ms")
        return sectionContent
    }

    /**
     * A null start begins the iteration at page 0, character 0.
     */
    override fun createIterator(startLocation: String?): BitmapContentIterator {
        return PdfContentIterator(this, startLocation?.let { PageLocation.parse(it) } ?: PageLocation.create(0, 0))
    }

    /**
     * Searches page by page from the start location and returns the first match. Only the first
     * page is searched from the start position; later pages are searched from character 0. It
     * returns null for a null query or when the last page holds no match.
     */
    override fun createSearchResult(
        query: String?,
        startLocation: String?, endLocation: String?, matchVariants: Boolean
    ): SearchResult? {
        val stringToSearch = query ?: return null
        var location = startLocation?.let { PageLocation.parse(it) } ?: PageLocation.create(0, 0)
        while (true) {
            // use closes each page's text before the loop moves on to the next page.
            val result = loadTextPage(location.page).use { tp ->
                val count = pdfiumCore.getTextCountChars(tp)
                val wholePage = pdfiumCore.getTextGetText(tp, 0, count)
                // Lets every character of the query (taken literally) be followed by an optional U+FFFE
                val searchQuery = stringToSearch.map { Regex.escape(it.toString()) }.joinToString("(\\uFFFE)?")
                val regex = searchQuery.toRegex(RegexOption.IGNORE_CASE)
                // Regex.find throws IndexOutOfBoundsException when the start index is past the
                // page text length. The matched value's length includes any U+FFFE characters, so
                // the end location covers them.
                val matchResult = regex.find(wholePage, location.position)
                matchResult?.let {
                    buildSearchResult(tp, location.page, it.range.first, it.value.length, count)
                }
            }
            if (result != null) {
                return result
            }
            if (location.page >= getPageCount() - 1) {
                return null
            }

            location = PageLocation.create(location.page + 1, 0)
        }
    }

    /**
     * Uses the book's language code when it is non-empty and "en_US" otherwise.
     */
    override fun createSentenceSplitter(): SearchResultSplitter<PdfSearchResult> {
        return PdfSearchProvider(currentBookInfos?.languageCode?.takeIf { it.isNotEmpty() } ?: Locale.US.toString())
    }

    /**
     * The preview holds up to 50 characters on each side, clipped to the page text. Example:
     * globalPos 30, length 5, totalCount 60 gives from 0, padding 30, to 35, endPos 60. With two
     * U+FFFE characters among the first 30, offset is 30 - 2 + 3 = 31, where 3 accounts for the
     * leading "...". The locations cover characters [globalPos, to).
     */
    fun buildSearchResult(
        textPage: PdfDocument.TextPage,
        page: Int,
        globalPos: Int,
        length: Int,
        totalCount: Int
    ): SearchResult {
        val from = max(globalPos - 50, 0)
        val padding = globalPos - from
        val to = globalPos + length
        val endPos = min(to + 50, totalCount)
        val preview = pdfiumCore.getTextGetText(textPage, from, endPos - from)
        // Each \r or \n becomes exactly one space, so this step keeps the length; the removed
        // U+FFFE characters before the match are subtracted from padding below.
        val cleanedPreview = Pattern.compile("[\r\n]").matcher(preview).replaceAll(" ")
            .replace("\uFFFE", "")
        val text = "...${cleanedPreview}..."
        val offset = padding - preview.take(padding).count { it == '\uFFFE' } + 3
        val startLocation = PageLocation.create(page, globalPos).locationString
        val endLocation = PageLocation.create(page, to).locationString
        return SearchResult(text, offset, startLocation, endLocation)
    }

    /**
     * With no document open, only pageCount is set, to 1. Otherwise the title comes from the
     * document metadata.
     */
    override fun fillBookInfos(bookInfos: BookInfos) {
        val pdfDoc = pdfDocument
        if (pdfDoc != null) {
            val documentMeta = pdfiumCore.getDocumentMeta(pdfDoc)
            bookInfos.title = documentMeta.title
            bookInfos.format = ""
            TypeMetadata.values().forEach { typeMetadata ->
                try {
                    // The metadata type's ordinal chooses the entry: 0 takes the author, 2 the
                    // subject and 9 the PDF format. Every other ordinal adds nothing.
                    val collection = when (typeMetadata.ordinal) {
                        0 -> listOf(Metadata2.create(typeMetadata, documentMeta.author))
                        2 -> listOf(Metadata2.create(typeMetadata, documentMeta.subject))
                        9 -> listOf(Format.forMimetype(Format.pdfMimetype))
                        else -> emptyList()
                    }
                    collection.forEach { bookInfos.addMetadata(it) }
                } catch (e: IllegalArgumentException) {}
            }
            bookInfos.format = ""
            // The expiry date comes from the default permissions for DISPLAY.
            bookInfos.licenseExpiry = Permissions.defaultInstance
                .getExpiryDate(Permissions.Type.DISPLAY)
            bookInfos.pageCount = getPageCount()
        } else {
            bookInfos.pageCount = 1
        }
    }

    /**
     * Produces the same location text as getTileContent for currentPage, pointing at the last
     * character index. A page with no text gives position 0.
     */
    override fun getBookId(): String {
        val page = currentPage
        checkReaderThread()
        return loadTextPage(page).use { tp ->
            val pos = pdfiumCore.getTextCountChars(tp)
            "{\"page\": $page, \"position\": ${max(0, pos - 1)}, \"format\": \"pdf\", version: 1}"
        }
    }

    /**
     * Starts with 1 and appends each top-level outline entry's pageNumber, in outline order and
     * without duplicates. The list is not sorted. Until getNavigationRoot has built tocRoot, the
     * result is [1]. Example: children at 1, 4, 4 give [1, 4].
     */
    fun getSectionPageNumbers(): List<Int> {
        val sectionPageNumbers = mutableListOf(1)
        tocRoot?.children?.forEach {
            val pageNumber = it.pageNumber.toInt()
            if (pageNumber !in sectionPageNumbers) {
                sectionPageNumbers.add(pageNumber)
            }
        }
        return sectionPageNumbers
    }

    /**
     * Reads currentPage and not the page stored in the highlight. It takes the characters between
     * the two positions in either order: start 40 and end 25 ask for 15 characters from 25. Each
     * rectangle is mapped at the page's natural size and then normalized against that size.
     */
    override fun getHighlightItems(highlight: Highlight): List<NormalizedBox> {
        checkReaderThread()
        val normalizedBoxes = ArrayList<NormalizedBox>()
        loadTextPage(currentPage).use { tp ->
            val start = PageLocation.parse(highlight.startPosition)
            val end = PageLocation.parse(highlight.endPosition)
            val count = abs(end.position - start.position)
            val naturalSize = computeNaturalSize(currentPage)
            pdfiumCore.getTextGetRects(
                tp,
                min(start.position, end.position),
                count
            ).forEach {
                val boundingBox = NormalizedBox()
                boundingBox.normalize(naturalSize.width, naturalSize.height, it.toDeviceRectFromBounds(naturalSize.width, naturalSize.height))
                normalizedBoxes.add(boundingBox)
            }
        }
        return normalizedBoxes
    }

    /**
     * Returns every link on currentPage. A link with an internal destination gets that page's
     * location at character 0, and any other link gets its uri. Each box is in page space;
     * getScaledLinks maps boxes to the tile.
     */
    override fun getLinksAt(
        pageTile: PageTile,
        x: Int,
        y: Int,
        renderMode: RenderMode
    ): List<LinkInfo> {
        checkReaderThread()
        val pageLinks = pdfiumCore.getPageLinks(pdfDocument, currentPage)
        val list = ArrayList<LinkInfo>()
        pageLinks.forEach {
            val bounds = it.bounds
            val rect = bounds.toPRectangle()
            val uri = it.destPageIdx?.let { pageIndex ->
                PageLocation.create(pageIndex, 0).locationString
            } ?: it.uri
            list.add(LinkInfo(uri, mutableListOf(rect)))
        }
        return list
    }

    /**
     * Only the TOC type has entries. Any other type, or a document with no outline, yields an
     * empty list.
     */
    override fun getNavigationTable(type: BookReader.NavigationTableType): List<TocEntry> {
        return (getNavigationRoot(type) as PdfTocItem?)?.children ?: mutableListOf()
    }

    /**
     * Builds the tree once and reuses it until close. When no document is open, tocRoot stays null
     * and the result is null. addBookmarks is handed a throwaway flat list.
     */
    fun getNavigationRoot(type: BookReader.NavigationTableType): TocEntry? {
        if (type == BookReader.NavigationTableType.TOC) {
            checkReaderThread()
            if (tocRoot == null) {
                pdfDocument?.let {
                    val tableOfContents = pdfiumCore.getTableOfContents(it)
                    val root = PdfTocItem("", 0L, null)
                    tocRoot = root
                    addBookmarks(
                        tableOfContents,
                        ArrayList<TocEntry>(),
                        root
                    )
                }
            }
            return tocRoot
        }
        return null
    }

    override fun gotoFirstPage() {
        checkReaderThread()
        currentPage = 0
    }

    override fun hasNavigationTable(type: BookReader.NavigationTableType): Boolean {
        return (getNavigationRoot(type) as PdfTocItem?)?.children?.isNotEmpty() ?: false
    }

    override fun isClosed(): Boolean {
        return pdfDocument == null
    }

    override fun isLoaded(): Boolean {
        return true
    }

    val isReflowable: Boolean
        get() = false

    override fun hasReflow(): Boolean {
        return false
    }

    /**
     * Positions on the same page count as equal whatever their character index.
     */
    override fun isSamePosition(p1: String, p2: String): Boolean {
        return PageLocation.parse(p1).page == PageLocation.parse(p2).page
    }

    /**
     * close runs first, so any earlier document is released before the new one loads. On success
     * pageRects is sized to the page count.
     */
    override fun open(fileName: String, mode: BookReader.OpenMode): BookReader.OpenMode {
        this.bookPath = fileName
        close()
        var parcelFileDescriptor: ParcelFileDescriptor? = null
        return try {
            parcelFileDescriptor = ParcelFileDescriptor.open(File(fileName), ParcelFileDescriptor.MODE_READ_ONLY)
            pdfDocument = pdfiumCore.newDocument(parcelFileDescriptor, password)
            pageRects = arrayOfNulls(getPageCount())
            BookReader.OpenMode.COMPLETE
        } catch (e: PdfPasswordException) {
            Logger.e(e)
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close()
                } catch (closeException: IOException) {
                    Logger.e(closeException)
                }
            }
            lastError = if (password != null) {
                RmsdkErrorType.ERROR_INVALID_PASSWORD
            } else {
                RmsdkErrorType.ERROR_REQ_PASSWORD
            }
            BookReader.OpenMode.PARTIAL
        } catch (e: IOException) {
            Logger.e(e)
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close()
                } catch (closeException: IOException) {
                    Logger.e(closeException)
                }
            }
            lastError = RmsdkErrorType.ERROR_OPEN_FAIL
            BookReader.OpenMode.FAILED
        }
    }

    fun isScrollable(): Boolean {
        return false
    }

    /**
     * The caller owns the returned text page, and every caller in this class closes it through
     * use.
     */
    fun loadTextPage(pageIndex: Int): PdfDocument.TextPage {
        ensurePageOpen(pageIndex)
        return pdfiumCore.loadTextPage(pdfDocument, pageIndex)
    }

    /**
     * Clamps to the range 0 .. page count - 1, so moving past the last page keeps the last page.
     */
    override fun gotoNextPage(): Boolean {
        checkReaderThread()
        currentPage = AppUtils.Helpers.clampInt(currentPage + 1, 0, getPageCount() - 1)
        return false
    }

    fun onAnnotationChanged(annotation: Annotation) {
        checkReaderThread()
    }

    fun onPageChanged(newPage: Int) {
    }

    override fun gotoPreviousPage(): Boolean {
        checkReaderThread()
        currentPage = AppUtils.Helpers.clampInt(currentPage - 1, 0, getPageCount() - 1)
        return false
    }

    fun resetPageRects(): BookReader.OpenMode {
        this.pageRects = arrayOfNulls(getPageCount())
        return BookReader.OpenMode.COMPLETE
    }

    /**
     * currentPage moves for any non-null location, even when the result is false. The result is
     * true only when the location is detected as a PDFium one.
     */
    override fun gotoLocation(rawLocation: String?): Boolean {
        rawLocation?.let { currentPage = PageLocation.parse(it).page }
        return rawLocation != null && Annotation.detectReaderSdk(rawLocation) == ReaderSDK.PDFIUM
    }

    override fun setHinting(hinting: Boolean) {}

    override fun setInverted(inverted: Boolean) {}

    /**
     * Takes a one-based page number and truncates it. 3.7 gives index 2, and any value below 1
     * gives index 0.
     */
    override fun gotoPage(page: Double) {
        checkReaderThread()
        currentPage = max(0, page.toInt() - 1)
    }

    override fun setPassword(password: String) {
        this.password = password
    }

    var viewWidth = 0
    var viewHeight = 0

    /**
     * A width under 40 is replaced by 100. The height is kept as given.
     */
    override fun setDisplayAttributes(width: Int, height: Int, depth: Int) {
        viewWidth = if (width < 40) 100 else width
        viewHeight = height
    }

    override fun getPageWidth(): Int {
        return viewWidth
    }

    override fun getPageHeight(): Int {
        return viewHeight
    }

    fun tileIndex(pageTile: PageTile, x: Int, y: Int): Int {
        return 0
    }

    /**
     * Returns the zero-based page of the position and falls back to currentPage when the location
     * does not parse as valid.
     */
    override fun parsePosition(position: String): Double {
        val location = PageLocation.parse(position)
        return if (location.valid) location.page.toDouble() else currentPage.toDouble()
    }

    /**
     * Returns the location of currentPage at character 0; getCurrentLocation returns the same
     * value.
     */
    override fun getBookLocale(): String {
        return PageLocation.create(currentPage, 0).locationString
    }

    override fun getCurrentLocation(): String {
        return getBookLocale()
    }

    override fun getCurrentPageIndex(): Double {
        return currentPage.toDouble()
    }

    /**
     * Returns the text between two positions on the same page, in either order. Positions on
     * different pages give "".
     */
    override fun resolveLink(startPosition: String, endPosition: String): String {
        val startLocation = PageLocation.parse(startPosition)
        val endLocation = PageLocation.parse(endPosition)
        if (startLocation.page == endLocation.page) {
            checkReaderThread()
            loadTextPage(startLocation.page).use {
                val nbChars = abs(endLocation.position - startLocation.position)
                return pdfiumCore.getTextGetText(
                    it,
                    min(startLocation.position, endLocation.position),
                    nbChars
                )
            }
        }
        return ""
    }

    /**
     * Read-and-clear: an immediate second call returns ERROR_NONE.
     */
    override fun getLastError(): RmsdkErrorType {
        val errorType = lastError
        lastError = RmsdkErrorType.ERROR_NONE
        return errorType
    }

    /**
     * The casts let a null from Java callers count as page 0, character 0. Pages are compared
     * first and characters only within the same page, so page 2 character 90 sorts before page 3
     * character 0.
     */
    override fun comparePositions(position1: String, position2: String): Int {
        val loc1 = (position1 as String?)?.let { PageLocation.parse(it) } ?: PageLocation.create(0, 0)
        val loc2 = (position2 as String?)?.let { PageLocation.parse(it) } ?: PageLocation.create(0, 0)
        return if (loc1.page == loc2.page) {
            AppUtils.Helpers.compareInts(loc1.position, loc2.position)
        } else {
            AppUtils.Helpers.compareInts(loc1.page, loc2.page)
        }
    }

    /**
     * The text runs from the iterator's location to the last character of currentPage through
     * resolveLink, so it is empty when the two are on different pages. The offset is 0 and the
     * start is currentPage.
     */
    override fun findSearchResult(
        iterator: BitmapContentIterator,
        endLocation: String
    ): SearchResult {
        return SearchResult(
            resolveLink((iterator as PdfContentIterator).location.locationString, getBookId()), 0,
            getBookLocale(), endLocation
        )
    }

    fun getFirstVisiblePage(): Int {
        return 0
    }

    fun getLastVisiblePage(): Int {
        return 0
    }

    override fun getOpenMode(): BookReader.OpenMode {
        return BookReader.OpenMode.COMPLETE
    }

    fun getRotation(): Int {
        return 0
    }

    /**
     * Replaces each link's first box with its device rectangle for the tile. getLinksAt gives
     * every link exactly one box, which first() depends on.
     */
    fun getScaledLinks(pageTile: PageTile): List<LinkInfo> {
        val linkAreas = getLinksAt(pageTile, 0, 0, RenderMode.DAY_COLOR)
        linkAreas.forEach {
            val source = it.boxes.first()
            val boundingBox = adjustRect(source, pageTile)
            it.boxes.clear()
            it.boxes.add(boundingBox)
        }
        return linkAreas
    }

    override fun getLinkCount(): Int {
        checkReaderThread()
        return pdfiumCore.getPageLinks(pdfDocument, currentPage).size
    }

    /**
     * Without a document the count is 0, so resetPageRects then builds an empty array.
     */
    override fun getPageCount(): Int {
        val document = pdfDocument
        return if (document != null) pdfiumCore.getPageCount(document) else 0
    }

    /**
     * Reads the text of the start location's page, but mapRectToPageTile maps through
     * currentPage's geometry.
     */
    fun getTextRects(
        pageTile: PageTile, pdfiumStartLocation: PageLocation, pdfiumEndLocation: PageLocation
    ): List<PRectangle> {
        return loadTextPage(pdfiumStartLocation.page).use {
            val length = abs(pdfiumEndLocation.position - pdfiumStartLocation.position)
            val rects = pdfiumCore.getTextGetRects(
                it,
                min(pdfiumStartLocation.position, pdfiumEndLocation.position), length
            )
            rects.map { r -> mapRectToPageTile(r, pageTile) }
        }
    }

    fun getSelectionRects(pageTile: PageTile, startPos: String, endPos: String): List<PRectangle> {
        checkReaderThread()
        return getTextRects(pageTile, PageLocation.parse(startPos), PageLocation.parse(endPos))
    }

    /**
     * Finds the character under the point, then the line around it, and merges that line's
     * rectangles. Example: text "ab\ncd\nef" with a hit at 4 ('d') gives a line start of 2, a line
     * end of 5 and rectangles for 3 characters from 2. When no newline comes before the hit, the
     * start clamps to 0.
     */
    fun getTextRectAt(pageTile: PageTile, x: Int, y: Int): PRectangle? {
        checkReaderThread()
        loadTextPage(currentPage).use {
            val numberOfChars = pdfiumCore.getTextCountChars(it)
            if (numberOfChars <= 0) return null
            val pt = getTilePoint(pageTile, x, y)
            val pos = charIndexAtPos(pageTile, pt, it)
            if (pos < 0) return null
            val wholePage = pdfiumCore.getTextGetText(it, 0, numberOfChars)
            // Bounds of the line around the character
            val startPos = max(0, wholePage.lastIndexOf("\n", pos))
            val lineEnd = wholePage.indexOf("\n", pos)
            val endPos = if (lineEnd < 0) numberOfChars - 1 else min(numberOfChars - 1, lineEnd)
            val rects = pdfiumCore.getTextGetRects(it, startPos, endPos - startPos)
            val list = rects.map { r -> mapRectToPageTile(r, pageTile) }
            return AppUtils.Helpers.mergeRectangles(list)
        }
    }

    /**
     * Unions every character rectangle of currentPage, mapped at the page's natural size, then
     * widens the union by 10 dp on each side. A page without text returns its natural size
     * unpadded, and a null merge is padded from the natural size.
     */
    val textBounds: PRectangle
        get() {
            val currentPage = currentPage
            checkReaderThread()
            var pdfRectangle = computeNaturalSize(currentPage)
            loadTextPage(currentPage).use {
                val numberOfChars = pdfiumCore.getTextCountChars(it)
                if (numberOfChars <= 0) return pdfRectangle
                val rects = pdfiumCore.getTextGetRects(it, 0, numberOfChars - 1)
                val naturalSize = pdfRectangle
                val list = rects.map { r ->
                    r.toDeviceRectFromBounds(
                        naturalSize.width,
                        naturalSize.height
                    )
                }
                pdfRectangle = AppUtils.Helpers.mergeRectangles(list) ?: pdfRectangle
                val dx = (10f * screenDensity).toInt()
                pdfRectangle.left -= dx
                pdfRectangle.top -= dx
                val right2 = dx * 2
                pdfRectangle.width += right2
                pdfRectangle.height += right2
                return pdfRectangle
            }
        }

    /**
     * Returns a location text for the character under pos on currentPage. It returns null when pos
     * is null or no character is hit.
     */
    override fun getTileContent(pageTile: PageTile, pos: PPoint?, wordSelection: Boolean): String? {
        checkReaderThread()
        if (pos == null) return null
        val page = loadTextPage(currentPage)
        return page.use {
            val charIndex = charIndexAtPos(pageTile, pos, it)
            if (charIndex < 0) null else "{\"page\": $currentPage, \"position\": $charIndex, \"format\": \"pdf\", version: 1}"
        }
    }

    override fun getDisplayElements(pageTile: PageTile): List<DisplayElement> {
        return emptyList()
    }

    /**
     * The title is null when no document is open. Start and end both point to currentPage at
     * character 0.
     */
    override fun createBookmark(): Bookmark {
        val bookmark = Bookmark()
        bookmark.title = pdfDocument?.let { pdfiumCore.getDocumentMeta(it).title }
        val currentLocation = getCurrentLocation()
        bookmark.startPosition = currentLocation
        bookmark.endPosition = currentLocation
        return bookmark
    }

    /**
     * The file that is already open returns its cached infos without reopening. Any other file is
     * opened and then closed, which leaves the reader with no open document.
     */
    override fun readBookInfos(fileName: String): BookInfos? {
        return if (fileName == this.bookPath) {
            currentBookInfos
        } else {
            tryOpen(fileName, BookReader.OpenMode.PARTIAL)
            currentBookInfos.also {
                close()
            }
        }
    }

    override fun getReaderSdk(): ReaderSDK {
        return ReaderSDK.PDFIUM
    }

    /**
     * Only currentPage counts as cached, whatever the character index.
     */
    override fun isCached(location: String): Boolean {
        return PageLocation.parse(location).page == currentPage
    }

    override fun isAnnotationOnPage(annotation: Annotation): Boolean {
        return PageLocation.fromAnnotation(annotation).page == currentPage
    }

    /**
     * Moves currentPage to the start location's page and always takes the whole page, since the
     * character index is not used. PdfPageSearch finds the page's sections, and sentenceSpliter
     * cuts each section into sentences against the top-level outline.
     */
    fun getSentences(startLocation: String, pageTile: PageTile): List<PdfSearchResult> {
        gotoLocation(startLocation)
        return loadTextPage(currentPage).use { textPage ->
            val toc: List<TocEntry> = tocRoot?.children ?: ArrayList()
            val links = getScaledLinks(pageTile)
            val textCountChars = pdfiumCore.getTextCountChars(textPage)
            val start = PageLocation.create(currentPage, 0)
            val end = PageLocation.create(currentPage, textCountChars)
            val sentences = PdfPageSearch(this, pdfiumCore, pageTile, textPage, toc, links, screenDensity)
                .searchSections(start, end)
            val list = ArrayList<PdfSearchResult>()
            for (sentence in sentences) {
                list.addAll(sentenceSpliter.split(sentence, toc))
            }
            list
        }
    }

    override fun openDocument() {
    }

    override fun closeDocument() {
    }

    /**
     * Opens the page only when a document is loaded, the page is not open yet and the index lies
     * in range. In every other case the call does nothing.
     */
    fun ensurePageOpen(pageIndex: Int) {
        pdfDocument?.takeIf { !it.hasPage(pageIndex) && pageIndex >= 0 && pageIndex < getPageCount() }?.let {
            pdfiumCore.openPage(it, pageIndex)
        }
    }

    /**
     * Must run before getSentences, since it creates sentenceSpliter from the current book
     * language.
     */
    fun initSentenceSplitter(infos: BookInfos) {
        sentenceSpliter = createSentenceSplitter()
    }

    override fun renderBitmap(
        pageTile: PageTile,
        scale: Float?,
        renderMode: RenderMode
    ): Bitmap? {
        return renderPageBitmap(pageTile, renderMode)
    }

    /**
     * Takes a tile-sized bitmap from the pool and draws currentPage at the tile's width and
     * height, shifted by -left and -top so the tile's area lands at the origin. A tile with left
     * 200 draws the page starting at x = -200. Without a document the result is null.
     */
    override fun renderPageBitmap(
        pageTile: PageTile,
        renderMode: RenderMode
    ): Bitmap? {
        Logger.d("renderPageTile: " + pageTile + ", " + renderMode)
        return pdfDocument?.let {
            checkReaderThread()
            val createBitmap = bitmapPool.obtain(pageTile.getWidth(), pageTile.getHeight(), Bitmap.Config.ARGB_8888)
            ensurePageOpen(currentPage)
            pdfiumCore.renderPageBitmap(it, createBitmap, currentPage, -pageTile.left, -pageTile.top, pageTile.width, pageTile.height)
            createBitmap
        }
    }

    /**
     * Recurses depth-first. Each bookmark becomes a PdfTocItem whose parent is the enclosing item,
     * and it is appended to toc in pre-order.
     */
    fun addBookmarks(bookmarks: List<PdfDocument.Bookmark>?, toc: MutableList<TocEntry>, parent: PdfTocItem) {
        if (bookmarks != null && bookmarks.isNotEmpty()) {
            bookmarks.forEach { ref ->
                val newItem = PdfTocItem(ref.title, ref.pageIdx, parent)
                toc.add(newItem)
                addBookmarks(ref.children, toc, newItem)
            }
        }
    }

    /**
     * The size is in page units, with the origin at 0,0.
     */
    override fun computeNaturalSize(pageIndex: Int): PRectangle {
        checkReaderThread()
        val pageSize = pdfiumCore.getPageSize(pdfDocument, pageIndex)
        return PRectangle(0, 0, pageSize.width, pageSize.height)
    }

    fun mapRectToPageTile(rectF: RectF, pageTile: PageTile): PRectangle {
        return rectF.toDeviceRectFromBounds(pageTile.width, pageTile.height)
    }

    /**
     * Always maps through currentPage with a 0,0 origin and rotation 0, whichever page the
     * rectangle came from.
     */
    fun RectF.toDeviceRectFromBounds(width: Int, height: Int): PRectangle {
        ensurePageOpen(currentPage)
        val boundsToDevice = pdfiumCore.mapRectToDevice(
            pdfDocument,
            currentPage, 0, 0,
            width, height, 0,
            this
        )
        return boundsToDevice.toPRectangle()
    }

    fun RectF.toPRectangle(): PRectangle {
        // Page-space bounds (links) have their top above their bottom: the box starts at the lower y.
        return PRectangle(
            left.toInt(), min(top, bottom).toInt(),
            abs(width()).toInt(), abs(height()).toInt()
        )
    }

    override fun isFixedLayout(): Boolean {
        return true
    }

    override fun getIsbn(): String? {
        // A PDF carries no ISBN in its document information.
        return null
    }

    override fun getTotalPages(): Int {
        return getPageCount()
    }

    override fun gotoAnnotation(annotation: Annotation) {
        checkReaderThread()
        // Clamps the annotation's page to the valid range before moving there.
        currentPage = AppUtils.Helpers.clampInt(PageLocation.fromAnnotation(annotation).page, 0, getPageCount() - 1)
    }

    /**
     * False when the document has no pages or the last page is current.
     */
    override fun hasNextPage(): Boolean {
        return currentPage < getPageCount() - 1
    }

    override fun hasPreviousPage(): Boolean {
        return currentPage > 0
    }

    override fun hasCss(): Boolean {
        return false
    }

    // A PDF page has a fixed layout: font size and columns are not the engine's to change.
    override fun getFontSize(): Int {
        return 0
    }

    override fun setFontSize(fontSize: Int, indexSize: Int) {}

    override fun setColumnCount(columnCount: Int) {}

    /**
     * The padded text area of currentPage, as computed by textBounds.
     */
    override fun getMarkedArea(): PRectangle {
        return textBounds
    }

    override fun getBlockDimensions(pageTile: PageTile, x: Int, y: Int): PRectangle? {
        return getTextRectAt(pageTile, x, y)
    }

    override fun performAction(pageTile: PageTile, x: Int, y: Int): Int {
        // PDF pages hold no actions besides links, which go through getLinkInfos.
        return 0
    }

    override fun getExternalLink(): String? {
        return null
    }

    /**
     * from and to act as an index range into this page's links, clamped to the list. With 5 links,
     * from -2 and to 9 give indices 0..5. With from 3 and to 1, end is raised to 3 and the result
     * is empty.
     */
    override fun getLinkInfos(pageTile: PageTile, from: Int, to: Int, renderMode: RenderMode): List<LinkInfo> {
        val links = getLinksAt(pageTile, from, to, renderMode)
        val start = AppUtils.Helpers.clampInt(from, 0, links.size)
        val end = AppUtils.Helpers.clampInt(to, start, links.size)
        return links.subList(start, end)
    }

    override fun getPdfSearchResults(startLocation: String, pageTile: PageTile): List<SearchResult> {
        return getSentences(startLocation, pageTile)
    }

    // PDFium opens no DRM-protected files (those go through RMSDK), so every use is allowed.
    override fun hasPermission(type: Permissions.Type): Boolean {
        return true
    }

    override fun getAllPermissions(): Permissions {
        return Permissions.defaultInstance
    }

    override fun consume(permission: Permissions.Type) {}

    override fun getDocumentErrorTypes(): List<RmsdkErrorType> {
        // Read without consuming: the open task then asks getLastError for the same error.
        return if (lastError == RmsdkErrorType.ERROR_NONE) emptyList() else listOf(lastError)
    }

    override fun getDocumentErrors(): List<String> {
        return emptyList()
    }

    override fun setLogin(login: String?) {}

    /**
     * True from a successful open until close.
     */
    override fun isReady(): Boolean {
        return pdfDocument != null
    }

    override fun findTextRects(pageTile: PageTile, startCfi: String, endCfi: String): List<PRectangle> {
        return getSelectionRects(pageTile, startCfi, endCfi)
    }

    override fun searchPage(query: String, view: PageTile): List<SearchResult?>? {
        // The callers pass a page location: the page's sentences from there, as getSentences reads them.
        return getSentences(query, view)
    }
}
