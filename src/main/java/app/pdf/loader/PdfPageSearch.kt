/*
 * Splits the text of one rendered PDF page into paragraph and heading sections and returns them as
 * search results. Construction keeps the TOC entries collected for the reader's current page and
 * maps each link to a range of character indices. searchSections then walks the text rectangles
 * between two locations, turns each rectangle into a character range and groups neighbouring
 * ranges into sections. Each finished section goes through addResult, which reads its text, labels
 * it a header when it equals a TOC title and numbers it with a counter that keeps growing across
 * calls on the same instance.
 */
package app.pdf.loader

import app.eula.AppUtils
import app.reader.model3.PageTile
import app.reader.model3.TocEntry
import com.hw.cookie.ebookreader.model.LinkInfo
import com.hw.cookie.ebookreader.model.TextSectionType
import com.hw.jpaper.util.PPoint
import com.hw.jpaper.util.PRectangle
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import kotlin.math.max
import kotlin.math.min

class PdfPageSearch(
    private val pdfiumReader: PdfiumBookReader,
    private val pdfiumCore: PdfiumCore,
    private val pageTile: PageTile,
    private val textPage: PdfDocument.TextPage,
    tocItems: List<TocEntry>, links: List<LinkInfo>, stepScale: Float
) {
    /**
     * Read once at construction and used as the page of every PageLocation this class creates.
     */
    private val pageOffset = pdfiumReader.currentPage
    private val pageTocItems: List<TocEntry>
    /**
     * Running number appended to each section id; it is never reset, so a second searchSections
     * call continues where the first stopped.
     */
    private var resultCount = 0
    private val linkBoundaries: MutableList<LinkBoundary> = ArrayList()

    companion object {
        // matches succeeds only when the whole text ends in one of the listed marks followed by
        // nothing but closing or final-quote punctuation and whitespace; because . does not cross
        // line breaks, text with a line break before that mark does not match.
        private val SENTENCE_END_PATTERN =
            Regex(".*[\\u0021\\u0022\\u002E\\u003A\\u003B\\u003F\\u00A1\\u00BF][\\p{Pe}\\p{Pf}\\s]*")
    }

    init {
        val tempTocItems: MutableList<TocEntry> = ArrayList()
        // TOC page numbers are one-based, so the zero-based page offset is shifted by one before
        // the page's entries are collected.
        pdfiumReader.collectTocEntries((pageOffset + 1).toDouble(), tocItems, tempTocItems)
        pageTocItems = tempTocItems

        for (linkInfo: LinkInfo in links) {
            val boxes: List<PRectangle> = linkInfo.boxes
            // Only the first box is used, and first() throws if a link has no boxes.
            val linkRectangle: PRectangle = boxes.first()
            // Probes the left edge a third of the height below the top; with top 100 and height 30
            // that is y 110. The end probe mirrors it at the right edge, a third of the height
            // above the bottom.
            var topStart = pdfiumReader.charIndexAtPos(
                pageTile, PPoint(
                    linkRectangle.left, linkRectangle.top + linkRectangle.height / 3
                ), textPage
            )
            var bottomStart = pdfiumReader.charIndexAtPos(
                pageTile, PPoint(
                    linkRectangle.right(), linkRectangle.bottom() - linkRectangle.height / 3
                ), textPage
            )

            // Without a character at the corners, scan the link area on a grid
            if (topStart == -1 || bottomStart == -1) {
                // A stepScale below 0.2 truncates to a step of 0, which Kotlin's step rejects with
                // an exception.
                val step: Int =
                    (5 * stepScale).toInt()
                for (x in linkRectangle.left..linkRectangle.right() step step) {
                    for (y in linkRectangle.top..linkRectangle.bottom() step step) {
                        val index =
                            pdfiumReader.charIndexAtPos(
                                pageTile,
                                PPoint(x, y),
                                textPage
                            )
                        // The start keeps the smallest index found and the end the largest; while
                        // a side is still -1 it takes whatever the probe returns, -1 included.
                        topStart = if (topStart == -1) {
                            index
                        } else if (index > -1) {
                            min(topStart, index)
                        } else {
                            topStart
                        }
                        bottomStart = if (bottomStart == -1) {
                            index
                        } else if (index > -1) {
                            max(bottomStart, index)
                        } else {
                            bottomStart
                        }
                    }
                }
            }
            // If no probe hits a character, the boundary is stored with -1 on that side.
            val boundary = LinkBoundary(topStart, bottomStart, linkInfo)
            linkBoundaries.add(boundary)
        }
    }

    /**
     * Builds one section result from the inclusive character range start..end, so start 10 and end
     * 14 read 5 characters.
     */
    private fun addResult(
        textPage: PdfDocument.TextPage, start: Int, end: Int, results: MutableList<PdfSearchResult>
    ) {
        val sentence = pdfiumCore.getTextGetText(textPage, start, end - start + 1)
        // A section counts as a heading only when its text equals a TOC title exactly.
        val firstOrNull = pageTocItems.firstOrNull { it.title != null && it.title == sentence }
        val level = firstOrNull?.depth ?: -1
        val pageLocationStart = PageLocation.create(pageOffset, start)
        val pageLocationEnd = PageLocation.create(pageOffset, end)

        // Depths 1 to 5 map to their own header type, anything deeper to HEADER_06, and depth 0 or
        // no matching entry (-1) to PARAGRAPH.
        val sectionType = when {
            level == 1 -> TextSectionType.HEADER_01
            level == 2 -> TextSectionType.HEADER_02
            level == 3 -> TextSectionType.HEADER_03
            level == 4 -> TextSectionType.HEADER_04
            level == 5 -> TextSectionType.HEADER_05
            level >= 6 -> TextSectionType.HEADER_06
            else -> TextSectionType.PARAGRAPH
        }

        // The id is the section type's string, a dash and the running count; every result gets the
        // same link boundary list.
        val searchResult = PdfSearchResult(
            sentence,
            0,
            pageLocationStart,
            pageLocationEnd,
            sectionType,
            sectionType.toString() + "-" + resultCount,
            linkBoundaries
        )
        results.add(searchResult)

        resultCount++
    }

    /**
     * Passes the box's top to checkRange with a window of one line height either side of the
     * line's bottom; a line with bottom 100 and height 12 gives 88 to 112.
     */
    private fun isNearLine(lineRectangle: PRectangle, rectangle: PRectangle): Boolean {
        val threshold = lineRectangle.height
        return AppUtils.Helpers.checkRange(
            rectangle.top, lineRectangle.bottom() - threshold, lineRectangle.bottom() + threshold
        )
    }

    fun searchSections(pageStart: PageLocation, pageEnd: PageLocation): List<PdfSearchResult> {
        val boundingBoxes =
            pdfiumReader.getTextRects(pageTile, pageStart, pageEnd)
        val pageRectangle = pageTile.toRectangle()

        val rectangles = arrayListOf<PRectangle>()
        for (rectangle in boundingBoxes) {
            // Drops a box that overlaps the tile without lying wholly inside it; boxes wholly
            // inside or wholly outside are kept.
            if (!pageRectangle.containsRectangle(rectangle) && !pageRectangle.doesNotOverlap(
                    rectangle
                )
            ) {
                continue
            }
            rectangles.add(rectangle)
        }

        val results = arrayListOf<PdfSearchResult>()
        val phraseBoxes = arrayListOf<PRectangle>()
        val intersection = PRectangle()
        val point1 = PPoint()
        val point2 = PPoint()

        var lastSentence = ""
        // -1 marks that no box has been read yet; both are filled from the first box.
        var sectionStart = -1
        var sectionEnd = -1
        for (box in rectangles) {
            point1.pointX = box.left
            val line = box.height / 2 + box.top
            point1.pointY = line

            // Probes the vertical middle of the box at its left edge and one unit past its right
            // edge; min and max then order the two indices so start never exceeds end.
            val index1 = pdfiumReader.charIndexAtPos(
                pageTile, point1, textPage
            )

            point2.pointX = box.right() + 1
            val line2 = box.height / 2 + box.top
            point2.pointY = line2
            val index2 = pdfiumReader.charIndexAtPos(
                pageTile, point2, textPage
            )

            val start = min(index1, index2)
            val end = max(index1, index2)

            if (sectionStart < 0) {
                sectionStart = start
            }
            if (sectionEnd < 0) {
                sectionEnd = end
            }
            val sentence = pdfiumCore.getTextGetText(
                textPage, start, end - start + 1
            )

            // A gap of more than four characters from the previous box splits the section; an end
            // of 40 followed by a start of 46 gives 6.
            val linesAreTooFarApart = start - sectionEnd > 4

            val isNearLine = phraseBoxes.isNotEmpty() && isNearLine(phraseBoxes.last(), box)

            // A box that is not vertically nested in any box of the section starts a new one
            // when it is detached from, above, or much taller or shorter than those boxes
            var startsNewSection = false
            // Only checked for a box that lies outside the section's intersection and is not near
            // the last box's line.
            if (phraseBoxes.isNotEmpty() && !intersection.containsRectangle(box) &&
                !this.isNearLine(phraseBoxes.last(), box)
            ) {
                var minHeightRatio = Double.MAX_VALUE
                var isAbovePrevious = false
                var isDetached = true
                var isNested = false
                for (previous in phraseBoxes) {
                    val previousContainsBox = previous.top <= box.top && previous.bottom() >= box.bottom()
                    val boxContainsPrevious = box.top <= previous.top && box.bottom() >= previous.bottom()
                    // A box vertically nested with any earlier box never starts a new section, so
                    // the loop stops there.
                    if (previousContainsBox || boxContainsPrevious) {
                        isNested = true
                        break
                    }
                    // isDetached stays true only when, for every earlier box, the box overlaps it
                    // and shouldMergeRects returns false.
                    if (isDetached &&
                        (box.doesNotOverlap(previous) || AppUtils.Helpers.shouldMergeRects(box, previous, pageTile.getOverlap()))
                    ) {
                        isDetached = false
                    }
                    if (!isAbovePrevious && box.bottom() < previous.top) {
                        isAbovePrevious = true
                    }
                    val minHeight = min(box.height, previous.height).toDouble()
                    val maxHeight = max(box.height, previous.height).toDouble()
                    // Keeps the smallest height ratio, so every earlier box must be more than
                    // twice as tall or as short; heights 10 and 25 give 2.5. A zero height counts
                    // as ratio 1.
                    minHeightRatio = min(
                        minHeightRatio,
                        if (maxHeight > 0.0 && minHeight > 0.0) maxHeight / minHeight else 1.0
                    )
                }
                startsNewSection = !isNested && (isDetached || isAbovePrevious || minHeightRatio > 2.0)
            }

            // lastSentence still holds the previous box's text here, so the punctuation test looks
            // at how the section so far ends.
            val endsLine = isNearLine && SENTENCE_END_PATTERN.matches(lastSentence)

            // The emitted section ends at the previous box's end, because sectionEnd is updated
            // only after this check; the current box opens the next section.
            if (endsLine || linesAreTooFarApart || startsNewSection) {
                addResult(textPage, sectionStart, sectionEnd, results)

                phraseBoxes.clear()

                sectionStart = start
            }

            // A new section restarts the intersection from this box; otherwise intersection is
            // passed to intersectRects together with the box, as both source and target.
            if (phraseBoxes.isEmpty()) {
                intersection.setBounds(box.left, box.top, box.width, box.height)
            } else {
                AppUtils.Helpers.intersectRects(intersection, box, intersection)
            }
            phraseBoxes.add(box)

            lastSentence = sentence
            sectionEnd = end
        }

        // Emits the section still open after the last box; with no boxes both values stay -1 and
        // nothing is added.
        if (sectionStart > -1 && sectionEnd > -1) {
            addResult(
                textPage, sectionStart, sectionEnd, results
            )
        }

        return results
    }
}
