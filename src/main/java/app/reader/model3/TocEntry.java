package app.reader.model3;

import app.core.tree.TreeNode;

import java.util.List;

/**
 * One entry of a book's table of contents (or of another navigation table). Each engine supplies
 * its own kind: ReadiumTocEntry for EPUB, PdfTocItem for PDF outlines, NativeTocItem for RMSDK.
 */
public interface TocEntry extends TreeNode {
    boolean hasPageNumber();

    double getPageNumber();

    int compareToPageNumber(int pageNumber);

    boolean hasLocation();

    String getLocation();

    String getTitle();

    int getChildCount();

    List<TocEntry> getChildren();

    int getDepth();

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
