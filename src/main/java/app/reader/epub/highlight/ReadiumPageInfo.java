package app.reader.epub.highlight;

import app.reader.page.PageInfo;

import org.readium.sdk.android.Package;
import org.readium.sdk.android.SpineItem;

/**
 * Reading progress in an EPUB read by the Readium engine: the page the reading system reports, the
 * spine item it lies in and the package, from which the position in the whole book follows.
 */
public class ReadiumPageInfo {
    public final Package pckg;
    public final SpineItem spineItem;
    public final PageInfo page;

    public ReadiumPageInfo(Package pckg, SpineItem spineItem, PageInfo page) {
        this.pckg = pckg;
        this.spineItem = spineItem;
        this.page = page;
    }

    /**
     * 1-based position in the book, counted in spine items: the item's number plus the part of
     * the item already read (page 2 of 4 of the third item gives 3.25).
     */
    public double getPageNumber() {
        double inItem = page.spineItemPageCount > 0 ? (double) page.spineItemPageIndex / page.spineItemPageCount : 0;
        return page.spineItemIndex + 1 + inItem;
    }

    /** The number of spine items, the unit getPageNumber counts in. */
    public int getPagesCount() {
        return pckg.getSpineItems().size();
    }

    @Override
    public String toString() {
        return "ReadiumPageInfo{spineItem=" + (spineItem != null ? spineItem.getIdRef() : null) + ", page=" + page + "}";
    }
}
