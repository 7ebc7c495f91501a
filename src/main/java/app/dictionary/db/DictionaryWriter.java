/*
 * Persists a Dictionary to the dictionary table. A null id means insert, and the generated key
 * becomes the new id; otherwise the row with that id is updated. Both statements run by casting
 * the database handle to SqliteTemplate.
 */
package app.dictionary.db;

import app.database.SqliteTemplate;
import app.dictionary.model.Dictionary;
import app.query.Filter2;
import app.query.GeneratedKeys;
import app.util.text.StringHelpers;

public class DictionaryWriter {

    public DictionaryWriter(Filter2 database) {
        super();
        this.database = database;
    }

    public Filter2 database;

    /**
     * Returns false when the insert yields no key or the update changes anything other than
     * exactly one row, and true otherwise.
     */
    public boolean save(Dictionary item) {
        if (item.id == null) {
            boolean created = true;
            GeneratedKeys gk = new GeneratedKeys();
            ((SqliteTemplate) database).updateWithKey("dictionary", "INSERT INTO dictionary (name, filepath, type, locale_from, locale_to, editable) VALUES (?1, ?2, ?3, ?4, ?5, ?6)", gk, 
                    item.getName(),
                    item.filePath,
                    item.type.toString(),
                    item.localeFrom,
                    item.localeTo,
                    item.editable
                    );
            // Without a generated key item.id stays null, so a later save attempts the insert
            // again.
            if (gk.getKey() == null) {
                created = false;
            } else {
                item.id = StringHelpers.getIntValue(gk);
            }
            return created;
        } else {
            StringHelpers.newBuilder("avant update ").append(item.id).toString();
            // The update writes name, path, type and both locales but not editable, so the stored
            // editable value is kept.
            int updated = ((SqliteTemplate) database).executeUpdate("dictionary", "UPDATE dictionary SET name = ?1, filepath = ?2, type = ?3, locale_from = ?4, locale_to = ?5 WHERE id = ?6", 
                    item.getName(),
                    item.filePath,
                    item.type.toString(),
                    item.localeFrom,
                    item.localeTo,
                    item.id);
            if (updated != 1) {
                return false;
            }
        }
        return true;
    }
}
