/*
 * Decides how exported notes are split into headed groups. isSameGroup compares neighbouring
 * notes, and getTitle names the group that begins at a note. One strategy groups by the
 * upper-cased first letter of the note title, the other by the book the note belongs to.
 */
package app.notes.export;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;

import app.annotation.BookInfosStore;
import app.annotation.BookSynchronizer;
import app.io.zip.StringUtils;

public interface NoteGroupingStrategy {
    /**
     * Returns whether both notes belong to the same group; a new group starts where this is false.
     */
    boolean isSameGroup(Annotation n1, Annotation n2);

    /**
     * BookGrouping can return null here. NoteHtmlExporter replaces a null title with a localized
     * fallback label.
     */
    String getTitle(Annotation note);

    public static class FirstLetterGrouping implements NoteGroupingStrategy {
        @Override
        public String getTitle(Annotation note) {
            String s = note.title;
            // Blank titles fall back to a single space so that substring(0, 1) has a character to
            // take. All such notes share one group titled " ".
            if (StringUtils.isBlank(s)) {
                s = " ";
            }
            // Example: "apple" and "Avocado" both give "A", so they land in the same group.
            return s.substring(0, 1).toUpperCase();
        }

        @Override
        public boolean isSameGroup(Annotation n1, Annotation n2) {
            String t1 = getTitle(n1);
            String t2 = getTitle(n2);
            return t1.equals(t2);
        }
    }

    public static class BookGrouping implements NoteGroupingStrategy {
        public final BookInfosStore bookService;

        public BookGrouping(BookInfosStore bookService) {
            this.bookService = bookService;
        }

        @Override
        public String getTitle(Annotation note) {
            // The cast requires the store passed to the constructor to be a BookSynchronizer.
            BookInfos bookInfos = ((BookSynchronizer) bookService).findBookOf(note);
            return bookInfos == null ? null : bookInfos.getName2();
        }

        @Override
        public boolean isSameGroup(Annotation n1, Annotation n2) {
            BookInfos book1 = ((BookSynchronizer) bookService).findBookOf(n1);
            BookInfos book2 = ((BookSynchronizer) bookService).findBookOf(n2);

            // Books are compared by reference, so grouping relies on findBookOf returning the same
            // instance for the same book. Two notes with no book (both null) count as one group.
            return book1 == book2;
        }
    }

}
