/*
 * Turns one dictionary table row into a Dictionary. The type and filepath columns pick or load the
 * object through the loader's shared cache, and the row's remaining columns are then copied onto
 * it.
 */
package app.dictionary.db;

import app.database.ColumnCursor;
import app.dictionary.model.Dictionary;
import app.dictionary.model.DictionaryLoader;
import app.dictionary.model.UnsupportedDictionary;
import app.query.RowMapper;

import com.hw.cookie.dictionary.model.DictionaryLoadingException;
import com.hw.cookie.dictionary.model.DictionaryType;

public final class DictionaryMapper implements RowMapper<Dictionary> {

    public static final DictionaryMapper instance = new DictionaryMapper();

    @Override
    public final Dictionary map(ColumnCursor cursor) throws Exception {
        // valueOf throws IllegalArgumentException when the stored type text matches no
        // DictionaryType constant.
        DictionaryType type = DictionaryType.valueOf(cursor.getString("type"));
        
        final String filePath = cursor.getString("filepath");
        Dictionary d;
        
        try {
            // Rows with the same filepath get the same cached instance, so the field writes below
            // update that shared object.
            d = DictionaryLoader.getOrLoad(type, filePath);
        } catch (DictionaryLoadingException e) {
            // A load failure still yields an object for the row, one that reports itself
            // unavailable, so the dictionary stays listed with its path.
            d = new UnsupportedDictionary();
            d.filePath = filePath;
        }
        
        d.name = cursor.getString("name");
        d.type = type;
        d.localeFrom = cursor.getString("locale_from");
        d.id = cursor.getInt("id");
        d.localeTo = cursor.getString("locale_to");
        d.editable = cursor.getBoolean("editable");
        
        return d;
    }

}
