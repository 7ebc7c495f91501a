package app.reader.request;

import app.dictionary.model.Dictionary;
import app.dictionary.model.DictionaryLoader;

import com.hw.cookie.dictionary.model.DictionaryLoadingException;
import com.hw.cookie.dictionary.model.DictionaryType;

public class ApplicationDictionaryFactory extends DictionaryLoader {
    public Dictionary createDictionary(DictionaryType type, String filePath) throws DictionaryLoadingException {
        // Embedded and web dictionaries use the base loader, an application one is built here, and
        // any other type throws.
        switch (type) {
            case EMBEDDED:
            case WEB:
                return super.createDictionary(type, filePath);
            case APPLICATION:
                return new ApplicationDictionary(filePath);
            default:
                throw new DictionaryLoadingException("Impossible to create a dictionary with type[" + type + "] and url[" + filePath + "]");
        }
    }
}
