package app.toc.html;

import android.text.TextUtils;

import app.reader.model3.TocEntry;

/**
 * Writes the table of contents of a converted book as the nested list items of the EPUB
 * navigation document; each entry links to the page anchor (page-N) in the file of its section.
 */
public class TocHtmlWriter {
    public final SectionPages sectionPages;

    public TocHtmlWriter(SectionPages sectionPages) {
        this.sectionPages = sectionPages;
    }

    /** Appends the entry (index counts its siblings from 1) and its children to out. */
    public void writeEntry(TocEntry entry, int index, StringBuilder out) {
        int pageNumber = entry.hasPageNumber() ? Math.max(1, (int) entry.getPageNumber()) : 1;
        String title = entry.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = String.valueOf(index);
        }
        out.append("<li><a href=\"book").append(sectionPages.sectionIndexOf(pageNumber))
                .append(".xhtml#page-").append(pageNumber).append("\">")
                .append(TextUtils.htmlEncode(sectionPages.stripMarkers(title))).append("</a>");
        if (entry.getChildCount() > 0) {
            out.append('\n').append("<ol>").append('\n');
            int childIndex = 1;
            for (TocEntry child : entry.getChildren()) {
                writeEntry(child, childIndex, out);
                childIndex++;
            }
            out.append("</ol>");
        }
        out.append("</li>").append('\n');
    }
}
