/*
 * Implements DictionaryService directly over the dictionary table, querying on each call through
 * the writer's database handle and DictionaryMapper. Nothing is cached here, so ensureLoaded and
 * reload do nothing. resolve repoints an annotation to a ColorDict or web dictionary based on its
 * content text and saves the change. create reuses the row with the same file path, or else loads,
 * names and saves a new dictionary.
 */
package app.dictionary.model;

import android.util.Log;

import app.annotation.AnnotationServiceImpl;
import app.database.SqliteTemplate;
import app.dictionary.db.DictionaryMapper;
import app.dictionary.db.DictionaryWriter;

import com.hw.cookie.dictionary.model.DictionaryLoadingException;
import com.hw.cookie.dictionary.model.DictionaryType;
import com.hw.cookie.dictionary.model.WebDictionaries;
import com.hw.cookie.ebookreader.model.Annotation;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DatabaseDictionaryService implements DictionaryService {

    public DatabaseDictionaryService(DictionaryWriter dao,
            AnnotationServiceImpl as) {
        this.dao = dao;
        this.annotationService = as;
    }
    public final DictionaryWriter dao;
    public final AnnotationServiceImpl annotationService;

    @Override
    public void ensureLoaded() {
    }

    @Override
    public void reload() {
    }

    @Override
    public Dictionary resolve(Annotation a, Dictionary base) {
        final String content = a.contentText;
        boolean colorDict = content != null && content.trim().equalsIgnoreCase(
                "android://colordict");
        // special case colordict
        if (colorDict && (base == null || !base.getName().equalsIgnoreCase(
                "Colordict"))) {
            // For example, with base null and a Colordict row whose id is 7, endPageIndex becomes
            // 7 and the annotation is saved; with no such row, null is returned and nothing is
            // saved.
            base = getByName("Colordict");
            if (base != null) {
                a.endPageIndex = base.id;
                annotationService.saveAnnotation(a);
            }
            return base;// return that dict by default
        }
        boolean webDict = content != null && content.startsWith("http://");
        if (webDict && (base == null || base.type != DictionaryType.WEB)) {
            WebDictionaries[] webDicoValues = WebDictionaries.values();
            // Only the first three WebDictionaries constants are checked, in declaration order,
            // and the first whose lower-cased name occurs in the content wins; the enum needs at
            // least three constants.
            for (int i = 0; i < 3; i++) {
                WebDictionaries webDict2 = webDicoValues[i];
                if (a.contentText.contains(webDict2.getName().toLowerCase())) {
                    base = getByName(webDict2.getName());
                    if (base != null) {
                        a.endPageIndex = base.id;
                        annotationService.saveAnnotation(a);
                    }
                    return base;
                }
            }
        }
        return base;
    }

    @Override
    public List<Dictionary> getAll() {
        // Returns every row, each one built through the loader cache.
        return ((SqliteTemplate) dao.database).queryList("SELECT id, name, editable, filepath, type, locale_from, locale_to FROM dictionary", DictionaryMapper.instance);
    }

    @Override
    public Dictionary loadEmbedded(File file) {
        // A null name makes getName fall back to localeFrom_localeTo.
        return create(DictionaryType.EMBEDDED, null, file.getAbsolutePath());
    }

    @Override
    public Dictionary create(DictionaryType type, String name, String url) {
        // An existing row with this path is returned as it is, and the given type and name are
        // then ignored.
        Dictionary d = ((SqliteTemplate) dao.database).queryForObject2("SELECT id, name, editable, filepath, type, locale_from, locale_to FROM dictionary WHERE filepath = ?1", DictionaryMapper.instance, url);
        if (d == null) {
            try {
                d = DictionaryLoader.getOrLoad(type, url);
                // The dictionary comes from the shared loader cache, so the name is set on that
                // shared object; on insert, save assigns the id.
                d.name = name;
                dao.save(d);
                return d;
            } catch (DictionaryLoadingException ex) {
                // A load failure is logged and reported as null, which the caching wrapper's
                // register passes through without caching.
                Log.i("DataDictResultServiceI", "Failed to load dictionary " + url, ex);
                return null;
            }
        }
        return d;
    }

    @Override
    public Dictionary getById(Integer id) {
        return ((SqliteTemplate) dao.database).queryForObject2("SELECT id, name, editable, filepath, type, locale_from, locale_to FROM dictionary WHERE id = ?1", DictionaryMapper.instance, id);
    }

    @Override
    public Dictionary createWeb(String source, URL url) {
        return create(DictionaryType.WEB, source, url.toString());
    }

    @Override
    public Dictionary getByName(String name) {
        return ((SqliteTemplate) dao.database).queryForObject2("SELECT id, name, editable, filepath, type, locale_from, locale_to FROM dictionary WHERE name = ?1", DictionaryMapper.instance, name);
    }

    @Override
    public List<Dictionary> getUsable() {
        List<Dictionary> dictionaries = new ArrayList<Dictionary>();
        // Unlike the caching service, this result is left unsorted.
        for (Dictionary d : ((SqliteTemplate) dao.database).queryList("SELECT id, name, editable, filepath, type, locale_from, locale_to FROM dictionary", DictionaryMapper.instance)) {
            if (d.isAvailable()) {
                dictionaries.add(d);
            }
        }
        return dictionaries;
    }
}
