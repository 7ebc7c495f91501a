/*
 * Turns a MessageFormat pattern stored in filePath into WordDefinitions: lookup and search fill
 * its placeholders and return the resulting URL with the word, and the dictionary always reports
 * itself available.
 */
package app.dictionary.web;

import app.dictionary.model.Dictionary;
import app.dictionary.model.WordDefinition;

import com.hw.cookie.dictionary.model.DictionaryType;

import java.text.MessageFormat;
import java.util.Locale;

public class WebDictionary extends Dictionary
{
    public WebDictionary(String url)
    {
        super.type = DictionaryType.WEB;
        super.filePath = url;
    }

    @Override
    public WordDefinition lookup(String word)
    {
        String url = MessageFormat.format(filePath, word);
        return new WordDefinition(word, url);
    }

    @Override
    public WordDefinition search(String query, Locale locale) {
        // Fills {0} with the query and {1} with the locale's language code.
        String url = MessageFormat.format(filePath, query, locale.getLanguage());
        return new WordDefinition(query, url);
    }

    @Override
    public boolean isAvailable()
    {
        return true;
    }
}
