/*
 * Operations for listing, creating, looking up and loading dictionaries, and for resolving an
 * annotation's dictionary. Here the database-backed service implements it directly, and the
 * caching service wraps another implementation.
 */
package app.dictionary.model;

import com.hw.cookie.dictionary.model.DictionaryType;
import com.hw.cookie.ebookreader.model.Annotation;

import java.io.File;
import java.net.URL;
import java.util.List;

public interface DictionaryService {

    void ensureLoaded();

    void reload();

    Dictionary resolve(Annotation a, Dictionary base);

    public List<Dictionary> getAll();
    
    Dictionary loadEmbedded(File file);

    Dictionary create(DictionaryType type, String name, String path);

    Dictionary getById(Integer dictionaryId);

    Dictionary createWeb(String source, URL url);

    Dictionary getByName(String nextDico);

    List<Dictionary> getUsable();

}
