/*
 * Maps reader locations to table-of-contents entries and labels each entry with its page number,
 * leaving position parsing and comparison to a BaseBookReader.
 */
package app.reader.annotation2

import app.reader.epub.AbstractBookReader
import app.reader.model3.TocEntry
import app.reader.search2.BaseBookReader
import com.hw.cookie.ebookreader.engine.NativeTocItem
import com.ixrovel.android.reader.presenters.TocPresenter
import com.ixrovel.assimil.zh_cn.fr.chinois.R

/**
 * The page navigation guide
 */
class NativeTocPresenter(
    presenter: AbstractBookReader
) : TocPresenter<NativeTocItem?>(presenter) {
    override fun findItemsAt(location: String): List<TocEntry> {
        val items = ArrayList<TocEntry>()
        // Returns an empty list unless a table exists and the book is open; otherwise the location
        // is parsed to a reader position and matching entries from tocTable are appended.
        if (hasToc() && isOpen) {
            val list = tocTable
            val bookReader = bookReader as BaseBookReader
            bookReader.collectTocEntries(bookReader.parsePosition(location), list, items)
        }
        return items
    }

    override fun compareLocations(
        loc1: String,
        loc2: String
    ): Int = (bookReader as BaseBookReader).comparePositions(loc1, loc2)

    override fun getItemLabel(tocItem: TocEntry): String = presenter.readerService
        .getString(R.string.page_number_abr, tocItem.pageNumber.toInt())
}
