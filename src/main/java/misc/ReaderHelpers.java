package misc;

import app.reader.model3.PageTile;

import com.hw.jpaper.util.PRectangle;

/**
 * Small helpers of the bitmap reader engines.
 */
public final class ReaderHelpers {
    private ReaderHelpers() {
    }

    /** A tile showing the box (e.g. the viewport) of a page of the given size. */
    public static PageTile createPageTile(PRectangle box, int pageWidth, int pageHeight) {
        return new PageTile(pageWidth, pageHeight, box);
    }

    /** In a CFI, even steps name elements and odd steps the text between them. */
    public static boolean isEven(int step) {
        return step % 2 == 0;
    }
}
