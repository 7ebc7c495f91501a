/*
 * Robolectric test that launches the whole app, then reads the dictionary rows through a
 * DatabaseDictionaryService built on the library's writer and annotation service. Each web
 * dictionary must be stored under its name with its URL as the file path. An edit saved through
 * the writer must be read back by id. Creating a web dictionary again with a stored name and path
 * must not grow the list.
 */
package app.dictionary.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.dictionary.model.DatabaseDictionaryService;
import app.dictionary.model.Dictionary;
import app.dictionary.model.DictionaryService;
import app.documents.tasks.AndroidLibDataManager;
import app.start.AppDriver;

import com.hw.cookie.dictionary.model.WebDictionaries;
import com.ixrovel.android.library.BookariApplication;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dictionary table of the library database, as the start fills it and the dictionaries screen edits it. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryWriterTest {

    @Test
    public void startStoresTheWebDictionariesAndAnEditIsSavedInPlace() throws Exception {
        // The app start must run first, because it fills the dictionary table that the checks
        // read.
        new AppDriver().launch().settle();
        AndroidLibDataManager library = BookariApplication.instance.libraryManager;
        DatabaseDictionaryService stored = new DatabaseDictionaryService(library.dictionaryWriter, library.annotationService);
        for (WebDictionaries web : WebDictionaries.values()) {
            Dictionary dictionary = stored.getByName(web.getName());
            assertNotNull(web.getName(), dictionary);
            assertEquals(web.getUrl(), dictionary.filePath);
        }

        Dictionary google = stored.getByName(WebDictionaries.GOOGLE.getName());
        google.localeFrom = "fr";
        // The loaded row keeps its id, so saving it is expected to update that row rather than
        // insert another; the read by id below checks this.
        library.dictionaryWriter.save(google);

        assertEquals("fr", stored.getById(google.id).localeFrom);

        // created again for its stored path, the dictionary is listed once
        DictionaryService dictionaries = library.dictionaryService;
        dictionaries.ensureLoaded();
        int count = dictionaries.getAll().size();
        // The count is taken after ensureLoaded, so a duplicate created here would show as a
        // larger size.
        dictionaries.createWeb(google.name, new URL(google.filePath));
        assertEquals(count, dictionaries.getAll().size());
    }
}
