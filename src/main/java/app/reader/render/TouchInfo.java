/*
 * Records one touch in several coordinate spaces: raw coordinates, page coordinates with the page
 * tile they fall in, and display coordinates with a display tile. The short constructor sets the
 * page number to -1 and copies the page coordinates and tile into the display fields. toString
 * prints every field except the raw coordinates and the page model.
 */
package app.reader.render;

import app.page.PageModel;
import app.reader.model3.PageTile;
import app.util.text.StringHelpers;

public class TouchInfo {
    public final int displayPageX;
    public final int displayPageY;
    /**
     * Not final, unlike the coordinates, so the display tile can be reassigned after construction.
     */
    public PageTile displayPageTile;
    public final int pageNumber;
    public final PageModel pageModel;
    public final int pageX;
    public final int pageY;
    /**
     * Not final either, so the page tile can be replaced while the page coordinates stay fixed.
     */
    public PageTile pageTile;
    public final int rawX;
    public final int rawY;
    public final int relIndex;
    public final int viewPageIndex;

    public TouchInfo(int viewPageIndex, int relIndex, PageModel pageModel, int rawX, int rawY, int pageX, int pageY, PageTile pageTile) {
        // Passing pageX, pageY and pageTile twice makes the display values equal to the page
        // values until a tile field is reassigned.
        this(-1, viewPageIndex, relIndex, pageModel, rawX, rawY, pageX, pageY, pageTile, pageX, pageY, pageTile);
    }

    public TouchInfo(int pageNumber, int viewPageIndex, int relIndex, PageModel pageModel, int rawX, int rawY, int pageX, int pageY, PageTile pageTile, int displayPageX, int displayPageY, PageTile displayPageTile) {
        this.pageNumber = pageNumber;
        this.viewPageIndex = viewPageIndex;
        this.relIndex = relIndex;
        this.pageModel = pageModel;
        this.pageTile = pageTile;
        this.pageX = pageX;
        this.pageY = pageY;
        this.rawX = rawX;
        this.rawY = rawY;
        this.displayPageX = displayPageX;
        this.displayPageY = displayPageY;
        this.displayPageTile = displayPageTile;
    }

    @Override
    public String toString() {
        StringBuilder sb = StringHelpers.newBuilder("TouchInfo [pageNumber: ");
        sb.append(this.pageNumber);
        sb.append(", viewPageIndex: ");
        sb.append(this.viewPageIndex);
        sb.append(", relIndex: ");
        sb.append(this.relIndex);
        sb.append(", pageTile: ");
        sb.append(this.pageTile);
        sb.append(", at: (");
        sb.append(this.pageX);
        sb.append(", ");
        sb.append(this.pageY);
        sb.append("), displayPageTile: ");
        sb.append(this.displayPageTile);
        sb.append(", at: (");
        sb.append(this.displayPageX);
        sb.append(", ");
        sb.append(this.displayPageY);
        sb.append(")");
        return sb.toString();
    }
}
