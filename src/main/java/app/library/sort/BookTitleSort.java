/*
 * Orders books by author with a tertiary-strength collator, breaking ties by getName2; the section
 * key is the author, or empty for a null book.
 */
package app.library.sort;

import com.hw.cookie.ebookreader.model.BookInfos;

import java.text.Collator;

public class BookTitleSort extends SortBase<BookInfos> {

    public final Collator collator;

    public BookTitleSort(String defaultKey) {
        super(defaultKey);
        this.collator = Collator.getInstance();
        // Tertiary strength: case and accent differences count.
        this.collator.setStrength(Collator.TERTIARY);
    }

    @Override
    public String getSortKey(BookInfos object) {
        return object != null ? object.getAuthor() : "";
    }

    @Override
    public int compare(BookInfos a1, BookInfos a2) {
        int comparison = collator.compare(a1.getAuthor(), a2.getAuthor());

        if (comparison == 0) {
            // same author: order by title
            comparison = collator.compare(a1.getName2(), a2.getName2());
        }
        return comparison;
    }
}
