/*
 * Widens a text selection to whole lines, using content iterator positions and the rectangles the
 * highlight presenter collects for a range. expandSelection puts the range in order and decides
 * whether to widen it. expandBeginning and expandEnd each try a 19-step jump, compare the merged
 * box on the first or last page with the original line, and otherwise fall back to one-step moves
 * until the line changes. All box lookups use the page indexes held by the selection strategy.
 */
package app.reader.annotation2

import codec.NoteCodec
import app.io.zip.StringUtils
import app.reader.model3.TextRange
import app.reader.search2.BaseBookReader
import app.eula.AppUtils.Helpers
import com.hw.cookie.ebookreader.engine.bitmap.BitmapContentIterator.Direction
import com.hw.jpaper.util.PRectangle

class SelectionExpander(
    val presenter: PageRenderer,
    val highlightPresenter: BitmapHighlightPresenter,
    val adobeSelectionEditorStrategy: HighlightSelectionPresenter
) {
    // Moves the position by numSteps in the given direction; the position is kept when the
    // moved text is not a single word and the selection holds no whitespace.
    fun expandPosition(
        position: String,
        range2: TextRange,
        direction: Direction,
        numSteps: Int,
        trimWord: Boolean
    ): String {
        var currentPosition = position
        // Every path below releases this iterator once, either in the early return or right after
        // the forward move.
        val createIterator = reader.createIterator(currentPosition)
        if (trimWord) {
            val previousString = createIterator.iter(direction.other(), numSteps)
            // The iterator itself has moved back, so the forward move below starts from this
            // backed-off position.
            val currentPosition2 = createIterator.currentPosition
            if (currentPosition2 != null) {
                // When the text stepped over backwards is blank, the backed-off position is
                // returned with no forward move.
                if (previousString != null && StringUtils.isBlank(previousString)) {
                    createIterator.release()
                    return currentPosition2
                }
                currentPosition = currentPosition2
            }
        }
        val textString = createIterator.iter(direction, numSteps)
        val n = createIterator.currentPosition
        createIterator.release()
        // A missing or empty new position, or blank stepped text, leaves the current position as
        // the result.
        if (n != null && n.isNotEmpty() && textString != null && !StringUtils.isBlank(textString)) {
            var isSpanningWords = false
            var isSpanningWords2 = false
            if (app.io.zip.StringUtils.isNotEmpty(textString)) {
                isSpanningWords2 = true
                // The text counts as one word only if every character is a letter or digit; any
                // other character clears the flag.
                for (i in 0 until textString.length) {
                    if (!Character.isLetterOrDigit(textString.get(i))) {
                        isSpanningWords2 = false
                    }
                }
            }
            if (!isSpanningWords2) {
                val resolvedText = reader.resolveLink(
                    range2.start,
                    range2.end
                )
                var isSpanningWords3 = false
                if (app.io.zip.StringUtils.isNotEmpty(resolvedText)) {
                    var i2 = 0
                    while (true) {
                        if (i2 >= resolvedText.length) {
                            break
                        } else if (Character.isWhitespace(resolvedText[i2])) {
                            isSpanningWords3 = true
                            break
                        } else {
                            i2++
                        }
                    }
                }
                if (!isSpanningWords3) {
                    isSpanningWords = true
                }
            }
            // Example: stepping over "end," gives text with a comma; if the selection reads "cat"
            // the position stays, if it reads "a cat" the new position is returned.
            return if (isSpanningWords) currentPosition else n
        }
        return currentPosition
    }

    val reader: BaseBookReader
        get() = highlightPresenter.asyncBookReader

    // Moves the selection start back to the beginning of the line of its first box
    fun expandBeginning(initialRange: TextRange): String {
        var originalLineBoxes: PRectangle?

        val expandedBounds = highlightPresenter.collectBoxes(initialRange, adobeSelectionEditorStrategy.startPageIndex, adobeSelectionEditorStrategy.endPageIndex)
        val pageKey = Helpers.findMinInteger(expandedBounds.keys)
        val originalLineBoxes2 = Helpers.mergeRectangles(expandedBounds.get(pageKey))
        // A 19-step backward jump with word trimming is measured first; its merged box on the
        // first page decides whether the slower walk is needed.
        var expandedRange = TextRange(expandPosition(initialRange.start, initialRange, Direction.PREVIOUS, 19, true), initialRange.end)
        originalLineBoxes = Helpers.mergeRectangles(highlightPresenter
                .collectBoxes(expandedRange, adobeSelectionEditorStrategy.startPageIndex, adobeSelectionEditorStrategy.endPageIndex).get(pageKey))
        // No boxes for the jumped range on that page leave the start unchanged.
        if (originalLineBoxes == null) {
            return initialRange.start
        }
        // A merged top not smaller than the first line's top keeps the jump; a smaller top falls
        // through to the one-step walk.
        if (originalLineBoxes2 == null || originalLineBoxes.top >= originalLineBoxes2.top) {
            return expandedRange.start
        }
        var lastPosition = initialRange.start
        while (true) {
            val nextPosition = expandPosition(lastPosition, initialRange, Direction.PREVIOUS, 0, false)
            val lineBoxes = Helpers.mergeRectangles(highlightPresenter
                    .collectBoxes(TextRange(nextPosition, initialRange.start), adobeSelectionEditorStrategy
                            .startPageIndex, adobeSelectionEditorStrategy
                            .endPageIndex).get(pageKey))
            // The walk stops when the text before the start has no boxes, sits under another top,
            // or the position did not move; the last position still on the original line is
            // returned.
            if (lineBoxes == null || originalLineBoxes2.top != lineBoxes.top ||
                    NoteCodec.isSamePosition(lastPosition, nextPosition)) {
                break
            }
            lastPosition = nextPosition
        }
        return TextRange(lastPosition, initialRange.start).start
    }

    // Moves the selection end forward to the end of the line of its last box
    fun expandEnd(initialRange: TextRange): String {
        var originalLineBoxes: PRectangle?

        val expandedBounds = highlightPresenter.collectBoxes(initialRange, adobeSelectionEditorStrategy.startPageIndex, adobeSelectionEditorStrategy.endPageIndex)
        // The selection's last page defines the line to extend, mirroring expandBeginning with
        // bottoms instead of tops.
        val pageKey = Helpers.findMaxInteger(expandedBounds.keys)
        val originalLineBoxes2 = Helpers.mergeRectangles(highlightPresenter
                .collectBoxes(initialRange, adobeSelectionEditorStrategy.startPageIndex, adobeSelectionEditorStrategy.endPageIndex).get(pageKey))
        // Unlike the beginning, the 19-step forward jump uses no word trimming.
        var expandedRange = TextRange(initialRange.start, expandPosition(initialRange.end, initialRange, Direction.NEXT, 19, false))
        originalLineBoxes = Helpers.mergeRectangles(highlightPresenter
                .collectBoxes(expandedRange, adobeSelectionEditorStrategy.startPageIndex, adobeSelectionEditorStrategy.endPageIndex).get(pageKey))
        if (originalLineBoxes == null) {
            return initialRange.end
        }
        // A merged bottom not greater than the last line's bottom keeps the jump; a larger one
        // falls through to the one-step walk.
        if (originalLineBoxes2 == null || originalLineBoxes.bottom() <= originalLineBoxes2.bottom()) {
            return expandedRange.end
        }
        var lastPosition = initialRange.end
        while (true) {
            val nextPosition = expandPosition(lastPosition, initialRange, Direction.NEXT, 0, false)
            val lineBoxes = Helpers.mergeRectangles(highlightPresenter
                    .collectBoxes(TextRange(initialRange.end, nextPosition), adobeSelectionEditorStrategy
                            .startPageIndex, adobeSelectionEditorStrategy
                            .endPageIndex).get(pageKey))
            // The no-progress check ends the loop even when the iterator cannot advance.
            if (lineBoxes == null || originalLineBoxes2.bottom() != lineBoxes.bottom() ||
                    NoteCodec.isSamePosition(lastPosition, nextPosition)) {
                break
            }
            lastPosition = nextPosition
        }
        return TextRange(initialRange.end, lastPosition).end
    }

    fun expandSelection(range: TextRange): TextRange {
        var expandedRange: TextRange
        var currentRange = range
        // A range whose start lies after its end is swapped so start comes first.
        val reversed = spansMultiplePositions(range)
        if (reversed) {
            currentRange = TextRange(currentRange.end, currentRange.start)
        }
        var oneLinerText: String? = null
        // Text is read only when the two positions differ; otherwise oneLinerText stays null.
        if (currentRange.start != currentRange.end) {
            oneLinerText = reader.resolveLink(
                    currentRange.start,
                    currentRange.end
            )
        }
        // No text, or text without a space such as one word, widens both ends, the end computed
        // from the already widened start; spaced text widens only the end when the range was
        // reversed, and is otherwise returned as is.
        expandedRange = if (oneLinerText == null || !oneLinerText.contains(" ")) {
            val beginningRange = TextRange(expandBeginning(currentRange), currentRange.end)
            TextRange(beginningRange.start, expandEnd(beginningRange))
        } else if (reversed) {
            TextRange(currentRange.start, expandEnd(currentRange))
        } else {
            currentRange
        }
        return expandedRange
    }

    // True when the range starts after its end
    fun spansMultiplePositions(textRange: TextRange): Boolean =
            reader.comparePositions(textRange.start, textRange.end) > 0

    /**
     * Selection is off for right-to-left books, while reflowing, and for reflowable books on the
     * Rmsdk reader.
     */
    val isSelectionEnabled: Boolean
        get() {
            var enabled = true
            if (highlightPresenter.presenter.bookInfos.isRightToLeft || presenter.isReflowing ||
                    (presenter.reflowable && presenter.isRmsdkReader)) {
                enabled = false
            }
            return enabled
        }
}
