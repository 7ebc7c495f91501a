/*
 * Decides whether all books take part in sync, using the stored syncBooks preference or, if none
 * is stored, a default chosen by library size.
 */
package app.sync.prefs;

import app.annotation.BookInfosStore;
import app.document.service.GenericDocumentService2;
import app.prefs.DefaultPrefsHolder;
import app.main.core.Marker;

import com.ixrovel.cloud.preferences.SyncBookPref;

public class SyncBookSettings {
    public final BookInfosStore bookService;
    public Marker preferences;

    public SyncBookSettings(Marker prefs, BookInfosStore bookService) {
        this.preferences = prefs;
        this.bookService = bookService;
    }

    public boolean isSyncAllBooks() {
        SyncBookPref pref;
        GenericDocumentService2 genericDocumentService2 = (GenericDocumentService2) this.bookService;
        // The default is ALL for up to 30 documents and SELECTED_BOOKS_ONLY above that; for
        // example, 31 documents with no stored value return false.
        if (genericDocumentService2.getDocumentCount() > 30) {
            pref = SyncBookPref.SELECTED_BOOKS_ONLY;
        } else {
            pref = SyncBookPref.ALL;
        }
        return SyncBookPref.from(((DefaultPrefsHolder) this.preferences).prefs.getString("syncBooks", pref.name())) == SyncBookPref.ALL;
    }
}
