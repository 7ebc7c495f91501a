/*
 * Wraps another DictionaryService with an in-memory list and an id-keyed SparseArray of
 * dictionaries. reload fills both from the delegate's getAll. ensureLoaded does this once, then
 * resolves every word annotation against its dictionary. Creation calls go to the delegate, and
 * their results enter the cache through register, while name lookups and resolve pass straight
 * through. getAll and getUsable read the list directly, so ensureLoaded or reload must run before
 * them.
 */
package app.dictionary.model;

import android.util.SparseArray;

import app.annotation.AnnotationServiceImpl;
import app.annotation.AnnotationStore;
import app.annotation.dao.AnnotationDao;
import app.annotation.dao.AnnotationService;
import app.database.SqliteTemplate;
import app.cache.store.AbstractDocumentLoader;
import app.query.Filter2;

import com.hw.cookie.dictionary.model.DictionaryType;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.notebook.model.ContentType;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CachingDictionaryService implements DictionaryService {

    /**
     * Null until the first reload; ensureLoaded tests for null to decide whether loading is
     * needed.
     */
    public List<Dictionary> dictionaries;
    public SparseArray<Dictionary> byId;

    public DictionaryService delegate;
    public final AnnotationStore annotations;
    
    public CachingDictionaryService(DictionaryService delegate,
            AnnotationStore annotations) {
        this.delegate = delegate;
        this.annotations = annotations;
        this.byId = new SparseArray<Dictionary>();
    }

    @Override
    public Dictionary resolve(Annotation a, Dictionary def) {
        return delegate.resolve(a, def);
    }

    @Override
    public List<Dictionary> getAll() {
        return Collections.unmodifiableList(dictionaries);
    }

    @Override
    public Dictionary loadEmbedded(File file) {
        return register(delegate.loadEmbedded(file));
    }

    @Override
    public Dictionary create(DictionaryType type, String name, String path) {
        return register(delegate.create(type, name, path));
    }

    @Override
    public Dictionary getById(Integer dictionaryId) {
        ensureLoaded();
        // Returns null for an id that is not cached; the delegate is not consulted.
        return byId.get(dictionaryId);
    }

    @Override
    public void ensureLoaded() {
        if (dictionaries == null) {
            // reload sets dictionaries before the loop runs, so the getById calls inside the loop
            // see a non-null list and do not start loading again.
            reload();
            // word annotations, read straight from the annotation table
            AnnotationService annotationDao = ((AnnotationServiceImpl) annotations).annotationDao;
            ContentType type = ContentType.WORD;
            AnnotationDao dao = (AnnotationDao) annotationDao;
            Object database = dao.database;
            AbstractDocumentLoader<Annotation> reader = dao.openReader();
            for (Object row : ((SqliteTemplate) database).query("SELECT a.id, a.title, a.created, a.last_access, a.last_edit, a.kind, a.content_type, a.background_type, a.ade_uuid, a.start_pos, a.end_pos, a.text_snippet, a.color, a.highlight_style, a.page_num, a.content, a.uuid, a.owner, a.state, a.revision, a.fk_document_id, a.fk_dictionary_id, a.fk_display_options, a.fk_reply_to, a.reader_sdk FROM note a WHERE a.content_type = ?1",
                    reader, type.id)) {
                Annotation a = (Annotation) row;
                // The annotation's endPageIndex holds a dictionary id; the matching cached
                // dictionary, or null when there is none, becomes the base passed to resolve.
                Dictionary base = a.endPageIndex != null
                        ? getById(a.endPageIndex)
                        : null;
                // The delegate may repoint the annotation and save it; the returned dictionary is
                // not used here.
                delegate.resolve(a, base);
            }
        }
    }

    @Override
    public Dictionary createWeb(String source, URL url) {
        return register(delegate.createWeb(source, url));
    }

    @Override
    public Dictionary getByName(String name) {
        return delegate.getByName(name);
    }

    @Override
    public List<Dictionary> getUsable() {
        final List<Dictionary> dictionaries = new ArrayList<Dictionary>();
        for (Dictionary d : this.dictionaries) {
            if (d.isAvailable()) {
                dictionaries.add(d);
            }
        }
        // Sorted by Dictionary.compareTo: first by type order, then by display name.
        Collections.sort(dictionaries);
        return dictionaries;
    }

    @Override
    public void reload() {
        dictionaries = delegate.getAll();
        // A fresh array drops the entries for dictionaries the delegate no longer returns.
        byId = new SparseArray<Dictionary>();
        for (Dictionary d : dictionaries) {
            byId.put(d.id, d);
        }
    }

    public final Dictionary register(Dictionary d) {
        // Null results, dictionaries without an id, and ids already cached are returned without
        // changing the cache, so registering the same dictionary twice adds it once.
        if (d != null && (d.id != null) && byId.get(d.id) == null) {
            dictionaries.add(d);
            byId.put(d.id, d);
        }
        return d;
    }
}
