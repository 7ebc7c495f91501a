/*
 * Caches documents by id and remembers the ids known to be deleted or missing, holding both in
 * concurrent collections. add makes an id live again and remove moves it into the deleted set.
 * isKnown is therefore true in either state, while get returns null for a deleted id. This lets
 * callers tell a recorded absence from an id that was never looked up.
 */
package app.cache.store;

import app.library.document.DocumentApi;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DocumentCache<T extends DocumentApi> {
    public Set<Integer> deletedIds = Collections.newSetFromMap(new ConcurrentHashMap());
    public Map<Integer, T> documents = new ConcurrentHashMap();

    public boolean isKnown(Integer id) {
        return id != null && (this.documents.containsKey(id) || this.deletedIds.contains(id));
    }

    public T get(Integer id) {
        if (id == null) {
            return null;
        }
        return this.documents.get(id);
    }

    public void add(T document) {
        if (document != null) {
            Integer id = document.getId();
            if (id != null) {
                this.documents.put(id, document);
                if (this.deletedIds.contains(id)) {
                    this.deletedIds.remove(id);
                }
            }
        }
    }

    public void remove(T document) {
        if (document != null) {
            Integer id = document.getId();
            if (id != null) {
                if (this.documents.containsKey(id)) {
                    this.documents.remove(id);
                }
                // The id is recorded as deleted even when it was never cached.
                this.deletedIds.add(id);
            }
        }
    }
}
