/*
 * A dictionary whose filePath is a MessageFormat pattern; lookup puts the word into {0}, so the
 * pattern "lookup {0}" with "ni" gives "lookup ni". It is available only when AppUtils finds a
 * dictionary app.
 */
package app.reader.request;

import com.hw.cookie.dictionary.model.DictionaryType;
import com.ixrovel.android.library.BookariApplication;

import app.dictionary.model.Dictionary;
import app.dictionary.model.WordDefinition;
import app.eula.AppUtils;

import java.text.MessageFormat;

public class ApplicationDictionary extends Dictionary {
    public ApplicationDictionary(String filePath) {
        this.type = DictionaryType.APPLICATION;
        this.filePath = filePath;
    }

    public boolean isAvailable() {
        return AppUtils.Helpers.hasDictionaryApp(BookariApplication.instance);
    }

    public WordDefinition lookup(String word) {
        return new WordDefinition(word, MessageFormat.format(this.filePath, new Object[]{word}));
    }
}
