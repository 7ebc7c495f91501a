/*
 * Pairs a book, or a plain title when no book is given, with a set of note counts. The counts are
 * summed once in the constructor, and getCount reports that sum. Name and title both prefer the
 * book's name and fall back to title.
 */
package app.notes.model;

import app.core.model.CountedLabeled;
import app.reader.model3.BookNoteCount;

import com.hw.cookie.ebookreader.model.BookInfos;

import java.util.Set;

public class BookNoteGroup implements CountedLabeled {
    public final BookInfos book;
    public final String title;
    public final int totalCount;
    /**
     * This field is not final, but reassigning it later leaves totalCount at the sum taken at
     * construction.
     */
    public Set<BookNoteCount> noteCounts;

    public BookNoteGroup(BookInfos book, String title, Set<BookNoteCount> bookIdWithNoteCount) {
        this.book = book;
        this.title = title;
        this.noteCounts = bookIdWithNoteCount;
        // For example, entries with counts 2 and 5 give 7, and a null set gives 0.
        int count = 0;
        if (bookIdWithNoteCount != null) {
            for (BookNoteCount bookNoteCount : bookIdWithNoteCount) {
                count += bookNoteCount.noteCount;
            }
        }
        this.totalCount = count;
    }

    @Override // app.core.model.CountedLabeled
    public int getCount() {
        return this.totalCount;
    }

    @Override
    public String getName() {
        return this.book != null ? this.book.getName2() : this.title;
    }

    @Override
    public String getTitle() {
        return this.book != null ? this.book.getName2() : this.title;
    }
}
