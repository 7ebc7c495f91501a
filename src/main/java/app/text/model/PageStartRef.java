package app.text.model;

/** Marks the start of a page in the extracted text; pageNumber is 1-based. */
public class PageStartRef implements TextPiece {
    public final int pageNumber;

    public PageStartRef(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
