package app.opds.model;

import app.opds.dao.OpdsDao;

import com.ixrovel.opds.model.OpdsType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The saved catalogs (stores, galleries, the user's catalogs and the viewer's history), read from
 * the opds table on first use and written back through the dao.
 */
public class OpdsProfileStore {

    public final OpdsDao dao;
    public final List<DocumentReader> catalogs = new ArrayList<>();
    public boolean loaded;

    /** By priority, then by title. */
    public final Comparator<DocumentReader> comparator = new PriorityComparator();

    public OpdsProfileStore(OpdsDao dao) {
        this.dao = dao;
    }

    static final class PriorityComparator implements Comparator<DocumentReader> {
        @Override
        public int compare(DocumentReader a, DocumentReader b) {
            int pa = a.priority == null ? 0 : a.priority;
            int pb = b.priority == null ? 0 : b.priority;
            if (pa != pb) return pa < pb ? -1 : 1;
            String ta = a.getDisplayTitle() == null ? "" : a.getDisplayTitle();
            String tb = b.getDisplayTitle() == null ? "" : b.getDisplayTitle();
            return ta.compareToIgnoreCase(tb);
        }
    }

    public synchronized List<DocumentReader> getAll() {
        if (!loaded) {
            catalogs.clear();
            List<DocumentReader> rows = dao.getAll();
            if (rows != null) catalogs.addAll(rows);
            loaded = true;
        }
        return new ArrayList<>(catalogs);
    }

    /** Adds an already saved catalog to the cache (used while loading the library data). */
    public synchronized void add(DocumentReader catalog) {
        if (catalog != null && !catalogs.contains(catalog)) catalogs.add(catalog);
    }

    /** The catalogs of that type, in priority order; hidden ones only when visibleOnly is false. */
    public List<DocumentReader> findByType(boolean visibleOnly, OpdsType type) {
        List<DocumentReader> result = new ArrayList<>();
        for (DocumentReader catalog : getAll()) {
            if (catalog.type == type && !(visibleOnly && catalog.hidden)) result.add(catalog);
        }
        Collections.sort(result, comparator);
        return result;
    }

    /** The catalogs the user added (and those the viewer remembered), most recent first. */
    public List<DocumentReader> findUserCatalogs() {
        List<DocumentReader> result = findByType(true, OpdsType.CATALOG);
        Collections.sort(result, new LastAccessComparator());
        return result;
    }

    static final class LastAccessComparator implements Comparator<DocumentReader> {
        @Override
        public int compare(DocumentReader a, DocumentReader b) {
            long ta = a.lastAccess == null ? 0 : a.lastAccess.getTime();
            long tb = b.lastAccess == null ? 0 : b.lastAccess.getTime();
            return Long.compare(tb, ta);
        }
    }

    public DocumentReader findByUrl(String url) {
        if (url == null) return null;
        for (DocumentReader catalog : getAll()) {
            if (url.equals(catalog.url)) return catalog;
        }
        return null;
    }

    /** Inserts or updates the catalog; true when the row was written. */
    public synchronized boolean save(DocumentReader catalog) {
        if (catalog.lastAccess == null) catalog.lastAccess = new Date();
        boolean saved = dao.save(catalog);
        if (saved && !catalogs.contains(catalog)) catalogs.add(catalog);
        return saved;
    }

    public synchronized boolean delete(DocumentReader catalog) {
        boolean deleted = dao.delete(catalog);
        catalogs.remove(catalog);
        return deleted;
    }

    /** Saves the catalog as a user catalog unless one with that address exists; true when added. */
    public boolean addIfNew(DocumentReader catalog) {
        if (catalog == null || catalog.url == null || findByUrl(catalog.url) != null) return false;
        catalog.type = OpdsType.CATALOG;
        return save(catalog);
    }
}
