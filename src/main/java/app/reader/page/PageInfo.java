/*
 * Immutable record of where one page sits in the reader. It holds the spine item's idref and
 * index, the page's index and count within that item, and an overall page number, and toString
 * prints all five.
 */
package app.reader.page;

public class PageInfo {
    public final String idref;
    public final int pageNumber;
    public final int spineItemIndex;
    public final int spineItemPageCount;
    public final int spineItemPageIndex;

    /**
     * The parameters are not in field order: page index and page count come first, then idref,
     * spine item index and page number. Callers must follow this order, because the three ints
     * cannot be told apart by type.
     */
    public PageInfo(int spineItemPageIndex, int spineItemPageCount, String idref, int spineItemIndex, int pageNumber) {
        super();
        this.spineItemPageIndex = spineItemPageIndex;
        this.spineItemPageCount = spineItemPageCount;
        this.idref = idref;
        this.spineItemIndex = spineItemIndex;
        this.pageNumber = pageNumber;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("Page [spineItemPageIndex=")
                .append(spineItemPageIndex)
                .append(", spineItemPageCount=")
                .append(spineItemPageCount)
                .append(", idref=")
                .append(idref)
                .append(", spineItemIndex=")
                .append(spineItemIndex)
                .append(", pageNumber=")
                .append(pageNumber)
                .append("]")
                .toString();
    }
}
