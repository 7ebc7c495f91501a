package app.text.model;

import app.pdf.loader.LinkBoundary;

import com.hw.cookie.ebookreader.model.TextSectionType;

import java.util.List;

/**
 * A sentence or block of a page's text with its section type and id, its 1-based page and its
 * character range on the page, plus the links that fall in that range.
 */
public class TextChunk implements TextPiece {
    public final String text;
    public final TextSectionType textSectionType;
    public final String sectionId;
    public final int pageNumber;
    public final int startIndex;
    public final int endIndex;
    public final List<LinkBoundary> linkBoundaries;

    public TextChunk(String text, TextSectionType textSectionType, String sectionId, int pageNumber, int startIndex, int endIndex, List<LinkBoundary> linkBoundaries) {
        this.text = text;
        this.textSectionType = textSectionType;
        this.sectionId = sectionId;
        this.pageNumber = pageNumber;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.linkBoundaries = linkBoundaries;
    }
}
