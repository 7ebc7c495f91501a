package app.toc.html;

import java.util.List;

/**
 * The 1-based pages where the sections (the bookN.xhtml files) of a converted book start, in
 * file order.
 */
public class SectionPages {
    public final List<Integer> sectionPageNumbers;

    public SectionPages(List<Integer> sectionPageNumbers) {
        this.sectionPageNumbers = sectionPageNumbers;
    }

    /**
     * The 1-based number of the file holding the page: that of the last section starting at or
     * before it (the first file when none does).
     */
    public int sectionIndexOf(int pageNumber) {
        int index = 0;
        int best = 0;
        for (int i = 0; i < sectionPageNumbers.size(); i++) {
            int start = sectionPageNumbers.get(i);
            if (start <= pageNumber && start >= best) {
                best = start;
                index = i;
            }
        }
        return index + 1;
    }

    /**
     * The text without the control characters the extracted PDF text carries (line, hyphen and
     * object markers), which XHTML cannot hold; tabs and line feeds stay.
     */
    public String stripMarkers(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((Character.isISOControl(c) && c != '\n' && c != '\t') || c == '\ufffe' || c == '\uffff') {
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
