package app.library.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.metadata.model.Metadata2;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.LibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The library's sort options: by title, by author then title, by series number, by date added. */
@RunWith(RobolectricTestRunner.class)
public class LibrarySortsTest {

    @Test
    public void theLibrarySortsOrderTheBooksAsTheirNamesSay() {
        // Titles in the collator's order: an accented letter sorts with its base letter.
        assertEquals(Arrays.asList("Eagle", "Éclair", "Zebra"),
                titles(sorted(LibraryActivity.SORT_BY_TITLE.comparator, book("Zebra"), book("Éclair"), book("Eagle"))));

        // By author, then by title for the same author.
        assertEquals(Arrays.asList("Eugénie Grandet", "Le Père Goriot", "Nana"), titles(sorted(LibraryActivity.SORT_BY_AUTHOR.comparator,
                book("Nana", TypeMetadata.AUTHOR, "Zola"), book("Le Père Goriot", TypeMetadata.AUTHOR, "Balzac"),
                book("Eugénie Grandet", TypeMetadata.AUTHOR, "Balzac"))));

        // In a series by number (2 before 2,5 before 10), books without a series last.
        BookInfos tenth = book("Dune 10", TypeMetadata.SERIE, "Dune", TypeMetadata.SERIE_NUM, "10");
        BookInfos second = book("Dune 2", TypeMetadata.SERIE, "Dune", TypeMetadata.SERIE_NUM, "2");
        BookInfos between = book("Dune 2.5", TypeMetadata.SERIE, "Dune", TypeMetadata.SERIE_NUM, "2,5");
        assertEquals(Arrays.asList("Dune 2", "Dune 2.5", "Dune 10", "Alone"),
                titles(sorted(LibraryActivity.SORT_BY_SERIES.comparator, book("Alone"), tenth, second, between)));

        // Date added: older first, and the option is shown reversed (newest first).
        BookInfos old = book("Old");
        old.created = new Date(1000);
        BookInfos recent = book("Recent");
        recent.created = new Date(2000);
        assertEquals(Arrays.asList("Old", "Recent"), titles(sorted(LibraryActivity.SORT_BY_DATE.comparator, recent, old)));
        assertTrue(LibraryActivity.SORT_BY_DATE.reversed);
    }

    @Test
    public void booksOfOneSeriesWithoutANumberCompareTheSameBothWays() {
        SortBase<BookInfos> bySeries = LibraryActivity.SORT_BY_SERIES.comparator;
        BookInfos dune = book("Dune", TypeMetadata.SERIE, "Dune");
        BookInfos messiah = book("Dune Messiah", TypeMetadata.SERIE, "Dune");
        BookInfos prelude = book("Prelude", TypeMetadata.SERIE, "Dune", TypeMetadata.SERIE_NUM, "prelude");
        // No number on either side: equal, whichever comes first, and a book equals itself.
        assertEquals(0, bySeries.compare(dune, dune));
        assertEquals(0, bySeries.compare(dune, messiah));
        assertEquals(0, bySeries.compare(messiah, dune));
        // A text number against a missing one: opposite signs when swapped.
        assertEquals(-Integer.signum(bySeries.compare(prelude, dune)), Integer.signum(bySeries.compare(dune, prelude)));
    }

    private static BookInfos book(String title, Object... metadata) {
        BookInfos book = new BookInfos();
        book.setTitle(title);
        for (int i = 0; i < metadata.length; i += 2) {
            book.addMetadata(Metadata2.create((TypeMetadata) metadata[i], (String) metadata[i + 1]));
        }
        return book;
    }

    private static List<BookInfos> sorted(SortBase<BookInfos> sort, BookInfos... books) {
        List<BookInfos> list = new ArrayList<>(Arrays.asList(books));
        list.sort(sort);
        return list;
    }

    private static List<String> titles(List<BookInfos> books) {
        List<String> titles = new ArrayList<>();
        for (BookInfos book : books) {
            titles.add(book.getName2());
        }
        return titles;
    }
}
