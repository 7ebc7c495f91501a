/*
 * Orders books by series, then by number within a series, with books that have no series last and
 * in title order among themselves. getSeriesNumber parses series numbers into Integer, Double or
 * raw text. compareNumbers ranks them so that numeric values compare numerically.
 */
package app.library.sort;

import app.metadata.model.Metadata2;
import lib.lang.ComparisonUtils;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.BookInfos;

import java.text.Collator;
import java.util.Comparator;

public class SeriesSort extends SortBase<BookInfos> {

    public final Comparator<BookInfos> titleComparator = new TitleSort<>(true, "title_label");
    public final Collator collator = Collator.getInstance();

    public SeriesSort(String defaultKey) {
        super(defaultKey);
        collator.setStrength(Collator.TERTIARY);
    }

    public static String getSeriesTitle(BookInfos bookInfos) {
        if (bookInfos == null) {
            return "";
        }
        Metadata2 metadata = bookInfos.getSerie();
        if (metadata == null) {
            return "";
        }
        String seriesTitle = metadata.getTitle();

        Comparable<?> num = getSeriesNumber(bookInfos);
        if (num != null) {
            // Appends the separator and number only when a number exists.
            seriesTitle += " - \u2116" + num;
        }
        return seriesTitle;
    }

    public static Comparable<?> getSeriesNumber(BookInfos bookInfos) {
        Metadata2 metadata = bookInfos.getSerieNum();
        Comparable<?> result = null;

        String s;
        if (metadata != null && (s = metadata.name) != null) {
            try {
                // Integer first, then Double with comma as decimal mark ("2,5" gives 2.5), else
                // the raw text; null with no number metadata.
                result = Integer.parseInt(s);
            } catch (NumberFormatException ex) {
                try {
                    result = Double.parseDouble(s.replace(',', '.'));
                } catch (NumberFormatException exc) {
                    result = s;
                }
            }
        }
        return result;
    }

    @Override
    public String getSortKey(BookInfos object) {
        return getSeriesTitle(object);
    }

    @Override
    public int compare(BookInfos book1, BookInfos book2) {
        // Series presence is read through getFirstMetadata, while getSeriesTitle uses getSerie.
        Metadata2 serie1 = book1.getFirstMetadata(TypeMetadata.SERIE);
        Metadata2 serie2 = book2.getFirstMetadata(TypeMetadata.SERIE);

        int compare = 0;
        if (serie1 == null && serie2 == null) {
            compare = titleComparator.compare(book1, book2);
        } else if (serie1 == null) {
            // A book without a series sorts after one with a series.
            compare = 1;
        } else if (serie2 == null) {
            compare = -1;
        } else if (serie1.equals(serie2)) {
            // Same series: parsed numbers compare numerically, so 2 precedes 10 where text order
            // would put "10" first.
            compare = compareNumbers(getSeriesNumber(book1), getSeriesNumber(book2));
        } else {
            // Distinct series objects with collator-equal names are ordered by number, or by title
            // when the numbers are the same.
            compare = collator.compare(serie1.name, serie2.name);
            if (compare == 0) {
                // numéros égaux
                if (ComparisonUtils.sameNumber(getSeriesNumber(book1), getSeriesNumber(book2))) {
                    compare = titleComparator.compare(book1, book2);
                } else {
                    compare = compareNumbers(getSeriesNumber(book1), getSeriesNumber(book2));
                }
            }
        }
        return compare;
    }

    public final int compareNumbers(Comparable<?> n1, Comparable<?> n2) {
        if (n1 instanceof Number && n2 instanceof Number) {
            // An Integer and a Double compare as doubles, so 3 follows 2.5.
            return ComparisonUtils.compare(((Number) n1).doubleValue(), ((Number) n2).doubleValue());
        } else if (n1 instanceof String && n2 instanceof String) {
            return ComparisonUtils.compare(((String) n1), ((String) n2));
        }

        // For mixed or missing kinds, numbers sort first, then text, then missing numbers.
        return Integer.compare(n1 instanceof Number ? 0 : n1 != null ? 1 : 2,
                n2 instanceof Number ? 0 : n2 != null ? 1 : 2);
    }
}
