/*
 * Creates dictionaries by type and caches them by file path. All static access goes through a
 * single replaceable instance: getOrLoad checks that instance's cache and otherwise calls
 * createDictionary, so a subclass installed as the instance can add types.
 */
package app.dictionary.model;

import app.dictionary.web.WebDictionary;
import app.dictionary.xdxf.XdxfDictionary;

import com.hw.cookie.dictionary.model.DictionaryLoadingException;
import com.hw.cookie.dictionary.model.DictionaryType;

import java.util.HashMap;
import java.util.Map;

public class DictionaryLoader {
    
    /** The loader that also knows application dictionaries (ColorDict). */
    public static DictionaryLoader instance = new app.reader.request.ApplicationDictionaryFactory();
    public Map<String, Dictionary> cache;

    public DictionaryLoader() {
        cache = new HashMap<String, Dictionary>();
    }
    
    public static Dictionary getOrLoad(DictionaryType type, String filePath) throws DictionaryLoadingException {
        // The path alone is the cache key, so a hit returns the stored dictionary whatever type is
        // requested; null results are not stored.
        Dictionary dictionary = instance.cache.get(filePath);
        if (dictionary == null) {
            dictionary = instance.createDictionary(type, filePath);
            if (dictionary != null) {
                instance.cache.put(filePath, dictionary);
            }
        }
        return dictionary;
    }
    
    public Dictionary createDictionary(DictionaryType type, String url) throws DictionaryLoadingException {
        switch (type) {
        case EMBEDDED:
            try {
                // Any parser exception is wrapped, so callers only have to handle
                // DictionaryLoadingException.
                return new XdxfDictionary(url);
            } catch (Exception ex) {
                throw new DictionaryLoadingException(ex);
            }
        case WEB:
            return new WebDictionary(url);
        }
        
        // Any type other than EMBEDDED or WEB ends here with an exception.
        throw new DictionaryLoadingException("Impossible to create a dictionary with type[" + type + "] and url[" + url + "]");
    }
}
