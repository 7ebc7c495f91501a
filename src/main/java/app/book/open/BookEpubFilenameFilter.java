/*
 * Accepts the file names of one book's EPUB copies: a name must begin with the book's documentId
 * followed by a hyphen, and end with a dot plus the EPUB extension.
 */
package app.book.open;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.bookari.Mimetypes;

import app.io.zip.StringUtils;
import app.util.text.StringHelpers;

import java.io.File;
import java.io.FilenameFilter;

public final class BookEpubFilenameFilter implements FilenameFilter {

    public final BookInfos book;

    public BookEpubFilenameFilter(BookInfos book) {
        this.book = book;
    }

    @Override
    public final boolean accept(File dir, String name) {
        // Example: for documentId 42, a name starting "42-" and ending in the dot-prefixed EPUB
        // extension passes, while "421-..." fails because the hyphen must follow the id directly.
        return StringUtils.startsWith(name, book.documentId + "-") && StringUtils.endsWith(name, StringHelpers.newBuilder(".").append(Mimetypes.EPUB.extension).toString());
    }
}
