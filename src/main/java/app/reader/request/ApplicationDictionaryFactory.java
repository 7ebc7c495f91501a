package app.reader.request;

import app.dictionary.model.Dictionary;
import app.dictionary.model.DictionaryLoader;

import com.hw.cookie.dictionary.model.DictionaryLoadingException;
import com.hw.cookie.dictionary.model.DictionaryType;

public class ApplicationDictionaryFactory extends DictionaryLoader {
    public Dictionary createDictionary(DictionaryType type, String filePath) throws DictionaryLoadingException {
        // Dispatches on ordinal: 1 and 2 use the base loader, 3 builds an ApplicationDictionary,
        // and any other value throws. Reordering DictionaryType changes this mapping.
        switch (type.ordinal()) {
            case 1:
            case 2:
                return super.createDictionary(type, filePath);
            case 3:
                return new ApplicationDictionary(filePath);
            default:
                throw new DictionaryLoadingException("Impossible to create a dictionary with type[" + type + "] and url[" + filePath + "]");
        }
    }
}
