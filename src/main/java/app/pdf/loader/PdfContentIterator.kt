/*
 * Steps through one PDF page's text in runs of characters chosen by class flags. The text is read
 * once at construction on the reader thread; next and previous move the position within it, return
 * the span crossed and replace location with a new position on the same page.
 */
package app.pdf.loader

import app.reader.model3.PageTile
import com.hw.cookie.ebookreader.engine.bitmap.BitmapContentIterator
import com.hw.cookie.ebookreader.model.SearchResult

internal class PdfContentIterator(
    private val pdfiumReader: PdfiumBookReader,
    var location: PageLocation,
) : BitmapContentIterator() {
    private val text: String
    override fun getCurrentPosition(): String = location.locationString

    override fun getCurrentPageSentences(): List<SearchResult> = arrayListOf()

    init {
        pdfiumReader.checkReaderThread();
        // The text page is closed by use once all its characters are read, so only the string is
        // kept.
        text = pdfiumReader.loadTextPage(location.page)
            .use { textPage ->
                val nbChars = pdfiumReader.pdfiumCore.getTextCountChars(textPage)
                pdfiumReader.pdfiumCore.getTextGetText(textPage, 0, nbChars)
            }
    }

    /**
     * Always takes the character at the current position, then continues while later characters
     * pass accepts. With "ab cd", position 0 and the letter flag, 'b' passes and ' ' stops it:
     * result "ab", new position 2. At the end of the text the result is empty.
     */
    override fun next(flags: Int): String {
        var offset = 0
        do {
            val index = location.position + offset + 1
            if (index >= text.length) {
                offset++
                break
            }
            offset++
        } while (accepts(flags, text[index]))
        val page = location.page
        // Clamped to the length of the page text, so the iterator never leaves the page.
        val newPos = Math.min(text.length, location.position + offset)
        val nextPage = PageLocation.create(page, newPos)
        val sentence = text.substring(location.position, nextPage.position)
        location = nextPage

        return sentence
    }

    override fun parseSentences(): List<SearchResult>? {
        val naturalSize = pdfiumReader.computeNaturalSize(location.page)
        val tile = PageTile(naturalSize.width, naturalSize.height)
        return pdfiumReader.searchPage(location.locationString, tile) as List<SearchResult>?
    }

    /**
     * Walks back over accepted characters, leaving out the first rejected one but always taking at
     * least one. With "ab cd", position 5 and the letter flag, result "cd" and position 3; from 3
     * the rejected ' ' is still taken. At position 0 the result is empty.
     */
    override fun previous(flags: Int): String {
        var offset = 0
        while (location.position - offset - 1 >= 0) {
            val nextChar = text[location.position - offset - 1]
            offset++
            if (!accepts(flags, nextChar)) {
                offset = Math.max(1, offset - 1)
                break
            }
        }

        val page = location.page
        val newPos = Math.max(0, location.position - offset)
        val nextPage = PageLocation.create(page, newPos)
        val sentence = text.substring(nextPage.position, location.position)
        location = nextPage

        return sentence
    }

    override fun next(flags: Int, count: Int) {
        // Takes count steps.
        for (i in 0 until count) {
            // Each step's text is discarded; only location moves.
            next(flags)
        }
    }

    override fun previous(flags: Int, count: Int) {
        for (i in 0 until count) {
            previous(flags)
        }
    }

    override fun getCurrentPositionAsCfi(): String? = location.locationString

    override fun release() {
        // No-op
    }

    companion object {
        /**
         * Each flag is a distinct bit, so flags combine with or.
         */
        private const val LETTER_PUNCTUATION = 1
        private const val DIGIT_PUNCTUATION = 2
        private const val WHITESPACE_PUNCTUATION = 4
        private const val END_PUNCTUATION_MASK = 8
        private const val FORMAT_PUNCTUATION = 0x10

        // Whether the character belongs to one of the character classes selected by the flags.
        fun accepts(flags: Int, c: Char): Boolean {
            val alpha = flags and LETTER_PUNCTUATION != 0
            val digit = flags and DIGIT_PUNCTUATION != 0
            val space = flags and WHITESPACE_PUNCTUATION != 0
            val end = flags and END_PUNCTUATION_MASK != 0
            val format = flags and FORMAT_PUNCTUATION != 0

            if (alpha && c.isLetter()) return true
            if (digit && c.isDigit()) return true
            if (space && c.isWhitespace()) return true
            if (end && c.category == CharCategory.END_PUNCTUATION) return true
            // The format class also takes every character from U+FFF0 to U+FFFF.
            if (format && (c.category == CharCategory.FORMAT || c in '\ufff0'..'\uffff')) return true
            return false
        }
    }
}
