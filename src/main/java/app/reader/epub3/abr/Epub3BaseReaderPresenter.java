/*
 * Supplies theming for EPUB 3 books: the default theme is built as Readium CSS for the book's
 * reader, and getBookReader narrows the reader to EpubBookReader, throwing a ClassCastException
 * for any other type.
 */
package app.reader.epub3.abr;

import android.content.Context;

import app.io.zip.ReadiumCssThemeBuilder;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.ThemeablePresenter;
import app.reader.model2.EpubBookReader;

import com.ixrovel.utils.ThemeBuilder;

public abstract class Epub3BaseReaderPresenter extends ThemeablePresenter {

    public Epub3BaseReaderPresenter(AbstractBookReader asyncBookReaderPresenter, Context context) {
        super(asyncBookReaderPresenter, context);
    }

    @Override
    public ThemeBuilder createDefaultTheme() {
        return new ReadiumCssThemeBuilder(getBookReader());
    }

    @Override
    public EpubBookReader getBookReader() {
        return (EpubBookReader) super.getBookReader();
    }
}
