/*
 * Stores annotations in SQLite through the annotation, display-options, synchro, comment and
 * discussion DAOs. saveAnnotation is the central write path: it inserts or updates the
 * display-options row, decides the synchro state, then passes the note to the base class's
 * prepareDocument. getOrCreateAnnotation, resetAnnotation, clearNoteContent and the
 * prepareDocument override all lead into it. The subscription set through onUsageStatisticsChanged
 * drives isSyncEnabled, which gates sync state both when saving and in updateSyncState. The
 * deletion callbacks remove an annotation's comments, discussions, their synchro rows and its note
 * directory.
 */
package app.annotation;

import app.annotation.dao.AnnotationDao;

import app.annotation.dao.DisplayOptionsDao;
import app.cache.store.AbstractDocumentLoader;
import app.cache.store.CommentDao;
import app.cache.store.DiscussionDao;
import app.cache.store.DocumentSynchroDao;
import app.cloud.client.CloudService;
import app.cloud.client.UsageStatisticsListener;
import app.database.SqliteTemplate;
import app.display.Area;
import app.display.DisplayOptions;
import app.document.service.CommentService;
import app.document.service.GenericDocumentService2;
import app.document.service.WritableDocumentService;
import app.library.document.Comment;
import app.library.document.Discussion;
import app.library.document.DocumentApi;
import app.notes.export.NoteFileManager;
import app.query.GeneratedKeys;
import app.query.DatabaseTemplate;
import app.sync.SyncObserver;
import app.sync.prefs.SyncBookSettings;
import app.synchro.dao.SynchroDao;
import app.synchro.entity.Synchro;
import codec.NoteCodec;
import app.common.FileHelper;
import app.util.text.StringHelpers;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.AnnotationKind;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.notebook.model.BackgroundType;
import com.hw.cookie.notebook.model.ContentType;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.DeleteMode;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;
import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.io.File;
import java.util.List;

public class AnnotationServiceImpl extends GenericDocumentService2<Annotation> implements UsageStatisticsListener, AnnotationStore, WritableDocumentService<Annotation>, app.core.data.annotation.service.AnnotationEditor {
    public SyncBookSettings cloudSettings;
    public CloudService featureChecker;
    public SyncObserver fileManager;
    public BookSynchronizer syncHelper;
    public AnnotationDao annotationDao;

    /**
     * Starts as a fresh subscription until onUsageStatisticsChanged replaces it; isSyncEnabled
     * reads its features on every save.
     */
    public EndUserSubscription subscription = new EndUserSubscription();

    /**
     * Same test as isDeletable: true only when none of the note's files is missing locally.
     */
    @Override
    public boolean isSynced(Annotation document) {
        return isDeletable(document);
    }

    /**
     * Removes from this device the annotations that the given user made in the shared book
     * (found by its uuid): each leaves the cache, its synchro rows and its note row.
     */
    @Override
    public void deleteSharings(Integer bookUuid, Integer ownerUuid) {
        // Joins note to document on the book's uuid, not its local id, and keeps only rows whose
        // owner column matches ownerUuid.
        List<Integer> noteIds = ((SqliteTemplate) annotationDao.database).queryForList("SELECT n.id FROM note n INNER JOIN document b ON n.fk_document_id = b.id WHERE b.uuid = ?1 AND n.owner = ?2", new app.database.SingleColumnRowMapper<>(Integer.class), bookUuid, ownerUuid);
        for (Integer noteId : noteIds) {
            // Ids whose note cannot be loaded return null and are skipped, so the loop continues
            // with the rest.
            Annotation note = getDocumentById(noteId);
            if (note != null) {
                deleteDocumentLocally(note);
            }
        }
    }

    @Override
    public boolean isDeletable(DocumentApi document) {
        Annotation note = (Annotation) document;
        // Requires fileManager to be a NoteFileManager, otherwise the cast throws
        // ClassCastException.
        return !((NoteFileManager) fileManager).hasMissingFiles(note);
    }


    /**
     * Reset the contents of a highlight Annotation and save it again
     */
    public void clearNoteContent(Annotation note) {
        // Only highlights have their content cleared; any other kind leaves the note untouched.
        if (note.isHighlight()) {
            note.contentText = null;
            note.contentType = ContentType.EMPTY;
            note.backgroundType = BackgroundType.NONE;
            // Goes through resetAnnotation so the cleared note is saved again even when its row
            // has vanished.
            resetAnnotation(note);

        } else {
            String msg = "deleteNote: pas valide car l'annotation n'est pas un highlight. " + note;
        }
    }

    /**
     * Returns every note row whose fk_document_id equals the book's documentId, whatever its kind,
     * each built by the DAO's reader.
     */
    public List<Annotation> getAnnotationsForBook(BookInfos bookInfos) {
        String msg = "all annotations from book : " + bookInfos;
        Integer bookId = bookInfos.documentId;
        AnnotationDao dao = annotationDao;
        DatabaseTemplate database = dao.database;
        AbstractDocumentLoader<Annotation> loader = dao.openReader();
        Object[] args = {bookId};
        return ((SqliteTemplate) database)
                .queryForList("SELECT a.id, a.title, a.created, a.last_access, a.last_edit, a.kind, a.content_type, a.background_type, a.ade_uuid, a.start_pos, a.end_pos, a.text_snippet, a.color, a.highlight_style, a.page_num, a.content, a.uuid, a.owner, a.state, a.revision, a.fk_document_id, a.fk_dictionary_id, a.fk_display_options, a.fk_reply_to, a.reader_sdk FROM note a WHERE a.fk_document_id = ?1",
                        loader, args);
    }

    /**
     * Returns a position and annotation for the book and the given ReaderSdk type.
     * If no annotation exist for this ReaderSdk return one for UNKNOWN,
     * otherwise a new one is created and saved.
     */
    public Annotation getOrCreateAnnotation(BookInfos book, ReaderSDK readerSDK) {
        Annotation lastAnnotation;
        Integer bookId = book.documentId;

        // Locking on the service makes lookup and creation one step, so two callers on this
        // instance cannot both create a position for the same book.
        synchronized (this) {
            // Callers must pass a concrete engine; UNKNOWN is reserved for the fallback lookup
            // below.
            if (readerSDK == ReaderSDK.UNKNOWN) {
                throw new IllegalStateException("MRA-953 >>> ReaderSDK is UNKNOWN for book: " + bookId);
            }
            lastAnnotation = annotationDao.findLastPosition(bookId, readerSDK);
            //fallback sur Annotation à UNKNOWN si impossible de trouver définition pour moteur natif
            if (lastAnnotation == null) {
                lastAnnotation = annotationDao.findLastPosition(bookId, ReaderSDK.UNKNOWN);

                if (lastAnnotation != null) {
                    // The fallback row is only re-tagged in memory with the requested engine;
                    // nothing is written here.
                    lastAnnotation.readerSdk = readerSDK;
                }
            }

            if (lastAnnotation == null) {
                lastAnnotation = NoteCodec.create();
                // pageIndex carries the book id, which saveAnnotation reads back as bookId when
                // deciding the sync state.
                lastAnnotation.pageIndex = bookId;
                lastAnnotation.readerSdk = readerSDK;
                // Saving a new position runs the sync-state rules, so it starts as PENDING_SYNC or
                // LOCAL as saveAnnotation decides.
                saveAnnotation(lastAnnotation);
            }
        }
        return lastAnnotation;
    }

    /**
     * Saves an annotation and updates its display options id.
     * Updates sync state to PENDING or LOCAL.
     */
    public Annotation saveAnnotation(Annotation note) {
        // don't let an annotation stay REMOTE
        if (note.getSynchroState() == SynchroState.REMOTE) note.syncState = SynchroState.SYNC;

        // Display options are written before the note so their id can be stored on it;
        // oddCropArea, evenCropArea, fitMode and view must be non-null here, while viewport may be
        // null and is stored as a null column.
        DisplayOptions options = note.source;
        if (options != null) {
            if (options.id == null) {
                DisplayOptionsDao displayOptionsDao = syncHelper.displayOptionsDao;
                GeneratedKeys keys = new GeneratedKeys();
                Area viewport = options.viewport;
                Long packedViewport = viewport != null ? Long.valueOf(viewport.pack()) : null;
                Object database = displayOptionsDao.template;
                Object[] args = {options.fontSize, options.reflow, options.autoCrop, options.oddCropArea.pack(), options.evenCropArea.pack(), packedViewport, options.fitMode.id, options.displayWidth, options.displayHeight, options.style, options.sharingUserIds, options.view.name};
                ((SqliteTemplate) database)
                        .insert("display_options",
                                "INSERT INTO display_options (fontSize, reflow, autoCrop, oddCropArea, evenCropArea, viewport, fitMode, displayWidth, displayHeight, style, sharingUserIds, view) VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12)",
                                keys, args);
                // If the insert produces no key, options.id stays null and the next save tries the
                // insert again.
                if (keys.getKey() != null) {
                    options.id = StringHelpers.getIntValue(keys);
                }
            } else {
                DisplayOptionsDao displayOptionsDao = syncHelper.displayOptionsDao;
                Area viewport = options.viewport;
                Long packedViewport = viewport != null ? Long.valueOf(viewport.pack()) : null;
                Object database = displayOptionsDao.template;
                Object[] args = {options.fontSize, options.reflow, options.autoCrop, options.oddCropArea.pack(), options.evenCropArea.pack(), packedViewport, options.fitMode.id, options.displayWidth, options.displayHeight, options.style, options.sharingUserIds, options.view.name,
                        options.id};
                ((SqliteTemplate) database)
                        .executeUpdate("display_options",
                                "UPDATE display_options SET fontSize = ?1, reflow = ?2, autoCrop = ?3, oddCropArea = ?4, evenCropArea = ?5, viewport = ?6, fitMode = ?7, displayWidth = ?8, displayHeight = ?9, style = ?10, sharingUserIds = ?11, view = ?12 WHERE id = ?13 ",
                                args);
            }
            // startPageIndex holds the display-options row id, which is null when the insert gave
            // no key.
            note.startPageIndex = options.id;
        }

        // a new annotation is synchronized when its book is, or when cloud sync is on
        boolean isNewDocument = note.documentId == null;
        // Only notes without a documentId get a sync decision here; existing notes keep their
        // state apart from the LOCAL rule below.
        if (isNewDocument) {
            Integer bookId = note.pageIndex;
            boolean isBookSynchronized;
            if (bookId != null) {
                DocumentSynchroDao bookDao = (DocumentSynchroDao) syncHelper.storeDao;
                SynchroDao synchroDao = bookDao.synchroDao;
                SynchroType synchroType = bookDao.syncType;
                DatabaseTemplate database = synchroDao.database;
                Object[] args = {bookId, synchroType.id};
                // The book counts as synchronized only when exactly one synchro row matches its
                // local id and the book DAO's type; zero or duplicate rows both give false.
                isBookSynchronized = ((SqliteTemplate) database).queryNumber("SELECT count(id) FROM synchro WHERE local_id = ?1 AND type = ?2 ", args)
                        .intValue() == 1;
            } else {
                isBookSynchronized = false;
            }
            // && binds tighter than ||. For example, a book with no synchro row, sync feature on
            // and sync-all-books off gives false || (true && false), so the state is left
            // unchanged.
            boolean isSyncable = isBookSynchronized || featureChecker.isSyncFeatureEnabled() && cloudSettings.isSyncAllBooks();
            if (isSyncable) note.syncState = SynchroState.PENDING_SYNC;
        }

        // annotations the subscription doesn't allow to sync stay local
        if (!isSyncEnabled(note)) {
            // Runs on every save, new or not, and overrides a PENDING_SYNC set just above;
            // POSITION notes always pass isSyncEnabled.
            note.syncState = SynchroState.LOCAL;
        }

        // The sync state is final before the base class sees the note.
        super.prepareDocument(note);
        return note;
    }

    /**
     * Saves an annotation again, clearing its id first if its row no longer exists
     */
    public void resetAnnotation(Annotation note) {
        // Assumes annotationDao is also a DocumentSynchroDao, which supplies the table name and
        // the delete.
        DocumentSynchroDao documentDao = (DocumentSynchroDao) annotationDao;
        if (note.getId() != null) {
            Integer id = note.getId();
            DatabaseTemplate database = documentDao.database;
            String sql = "SELECT COUNT(id) FROM @@document@@ WHERE id = ?1".replace("@@document@@", documentDao.getTableName());
            Object[] args = {id};
            // A stored id with no matching row means the note must be saved as new: leftovers are
            // deleted without dependencies and the id is cleared first.
            if (((SqliteTemplate) database).queryNumber(sql, args).intValue() <= 0) {
                documentDao.delete(note, DeleteMode.WITHOUT_DEPS);
                note.setId(null);
            }
        }
        saveAnnotation(note);
        // File deletes are scheduled only after the save has run.
        annotationDao.scheduleFileDeletes(note);
    }

    @Override
    public void onDocumentChanged(Annotation document) {
        Annotation note = document;
        // Only content types with attachment files have per-type files in the note directory.
        // note.documentId must be set here.
        if (!note.getContentType().hasAttachmentFiles()) return;

        // Each matching file that exists in the note directory is stored again through fileStore
        // under its CloudFileType.
        File dir = new File(((NoteFileManager) fileManager).getNoteDir(note.documentId.intValue()));
        final List<CloudFileType> types = CloudFileType.getAllByDocumentType(note.documentType);
        for (CloudFileType type : types) {
            File file = new File(dir, type.getFileIdentifier());
            if (file.exists()) {
                fileStore.saveWithMimetype(note, type, file, null);
            }
        }
    }

    /**
     * POSITION notes (reading positions) may sync even when the subscription does not include note
     * sync.
     */
    public final boolean isSyncEnabled(Annotation note) {
        return subscription.getFeatures().isSyncNotes() || note.kind == AnnotationKind.POSITION;
    }

    /**
     * Routes the base class's save hook through saveAnnotation so the display-options and
     * sync-state rules always apply; saveAnnotation itself calls super.prepareDocument, so there
     * is no recursion.
     */
    @Override
    public Annotation prepareDocument(Annotation document) {
        return saveAnnotation(document);
    }

    @Override
    public void onUsageStatisticsChanged(EndUserSubscription subscription) {
        this.subscription = subscription;
    }

    /**
     * Set synchro state for annotation and subitems (comments and discussions)
     */
    @Override
    public void updateSyncState(DocumentApi document, SynchroState syncState) {
        Annotation note = (Annotation) document;
        // Scratchpad notes are logged and skipped, so neither they nor their comments and
        // discussions change state.
        if (note.getContentType() == ContentType.QUESTION) {
            // skip sync state update
            StringHelpers.appendAndLogWarning(StringHelpers.newBuilder("Can't sync scratchpads - failed to sync "), note.title,
                    "AnnotationServiceImpl");
            return;
        }

        // skip sync state update if note sync is not enabled
        if (isSyncEnabled(note)) {
            CommentService<Annotation> daoHolder = this.daoHolder;
            DiscussionDao discussionDao = daoHolder.discussionDao;
            for (Discussion discussion : discussionDao.findByDocument(note)) {
                // Every discussion is saved with the new state and gets an UPDATE synchro action,
                // whoever owns it.
                discussion.synchroState = syncState;
                discussionDao.save(discussion);
                discussionDao.synchroDao.upsert(discussion, discussionDao.type, SynchroAction.UPDATE);
                Integer owner = discussion.accountUuid;
                // only items owned by nobody or by the annotation's owner get their synchro owner updated
                if (owner != null && owner.intValue() != 0 && !NoteCodec.areEqual(discussion.accountUuid, note.accountUuid)) {
                    continue;
                }
                Synchro synchro = discussionDao.synchroDao.findByLocalId(discussion.id, discussionDao.type);
                if (synchro != null) {
                    synchro.documentId = note.accountUuid;
                    discussionDao.synchroDao.updateSynchro(synchro);
                }
            }
            CommentDao commentDao = daoHolder.commentDao;
            // Comments follow the same steps as discussions, always using the COMMENT synchro
            // type.
            for (Comment comment : commentDao.findByDocument(note)) {
                comment.synchroState = syncState;
                commentDao.save(comment);
                commentDao.synchroDao.upsert(comment, SynchroType.COMMENT, SynchroAction.UPDATE);
                Integer owner = comment.accountUuid;
                if (owner != null && owner.intValue() != 0 && !NoteCodec.areEqual(comment.accountUuid, note.accountUuid)) {
                    continue;
                }
                Synchro synchro = commentDao.synchroDao.findByLocalId(comment.id, SynchroType.COMMENT);
                if (synchro != null) {
                    // Comment synchro rows take the annotation's owner.
                    synchro.documentId = note.accountUuid;
                    commentDao.synchroDao.updateSynchro(synchro);
                }
            }
            // The annotation's own state is updated last, after all its sub-items.
            super.updateSyncState(note, syncState);
        }
    }

    @Override
    public void onDocumentRemoved(Annotation document, DeleteMode deleteMode, boolean deleteFiles) {
        Annotation note = document;
        // Contents are cleared only for a stored note; deleteMode and deleteFiles are not
        // consulted.
        if (note.documentId != null) {
            ((CommentService) daoHolder).deleteDocumentContents(note);
        }
    }

    @Override
    public void onDocumentAction(Annotation document, SynchroAction synchroAction, boolean deleteFiles) {
        Annotation note = document;
        // Reacts to every synchro action the same way, clearing comments and discussions whenever
        // the note has a documentId.
        if (note.documentId != null) {
            ((CommentService) daoHolder).deleteDocumentContents(note);
        }
    }

    @Override
    public void deleteFiles(DocumentApi document) {
        Annotation note = (Annotation) document;
        NoteFileManager noteFiles = (NoteFileManager) fileManager;
        if (note.documentId != null) {
            // Removes the note's whole directory, so every attachment file goes at once.
            FileHelper.delete(new File(noteFiles.getNoteDir(note.documentId.intValue())));
        }
    }


    @Override
    public void deleteSubItems(DocumentApi document, SynchroAction synchroAction) {
        Annotation note = (Annotation) document;
        // The base class handles its own sub-items before comments and discussions are removed.
        super.deleteSubItems(note, synchroAction);
        CommentService<Annotation> daoHolder = this.daoHolder;
        CommentDao commentDao = daoHolder.commentDao;
        for (Comment comment : commentDao.findByDocument(note)) {
            // Each synchro row is removed before its comment row, so no synchro entry is left
            // pointing at a deleted comment.
            commentDao.synchroDao.deleteByLocalId(comment, SynchroType.COMMENT);
            DatabaseTemplate database = commentDao.database;
            Object[] args = {comment.id};
            ((SqliteTemplate) database).executeUpdate("comment", CommentDao.DELETE_QUERY, args);
        }
        DiscussionDao discussionDao = daoHolder.discussionDao;
        for (Discussion discussion : discussionDao.findByDocument(note)) {
            // Discussions follow the same order: the synchro row first, then the discussion row.
            discussionDao.synchroDao.deleteByLocalId(discussion, discussionDao.type);
            DatabaseTemplate database = discussionDao.database;
            Object[] args = {discussion.id};
            ((SqliteTemplate) database).executeUpdate("discussion", DiscussionDao.DELETE_QUERY, args);
        }
    }
}
