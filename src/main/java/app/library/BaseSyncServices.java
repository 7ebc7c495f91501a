/*
 * Abstract holder that gathers, as public fields, the DAOs, caches and services the sync tasks
 * use, mostly in book-side and annotation-side pairs. Only the observer is set by the constructor
 * and is final; every other field starts null and must be assigned after construction, before any
 * task reads it.
 */
package app.library;

import app.annotation.dao.AnnotationDao;
import app.annotation.dao.BookDao;
import app.annotation.dao.DisplayOptionsDao;
import app.annotation.dao.DrmLicenseDao;
import app.annotation.dao.StoreDao;
import app.annotation.AnnotationServiceImpl;
import app.annotation.BookSynchronizer;
import app.annotation.StoreCache;
import app.cache.store.CommentDao;
import app.cache.store.DiscussionDao;
import app.cache.store.MetadataDao;
import app.document.service.CollectionManager;
import app.document.service.CommentService;
import app.opds.dao.OpdsDao;
import app.synchro.files.StoredFileManager;
import app.sharing.BookSharingDao;
import app.sharing.GroupMemberDao;
import app.sync.token.CloudTokenDao;
import app.synchro.dao.StoredFileDao;
import app.synchro.dao.SynchroDao;
import app.cloud.sync2.SyncHolder;
import app.dictionary.db.DictionaryWriter;
import app.dictionary.model.DictionaryService;
import app.sync.SyncObserver;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;

/**
 * Holds the services and DAOs used by the sync tasks.
 */
public abstract class BaseSyncServices {

    /**
     * Fixed for the object's lifetime; the only field the constructor fills.
     */
    public final SyncObserver noteFileUtils;

    public StoredFileManager storedFileManager;
    public StoredFileDao storedFileDao;
    public SynchroDao synchroDao;
    public BookDao bookDao;
    /**
     * Book-side metadata, discussion and comment stores. The types cross the names: commentDao
     * holds a DiscussionDao and commentDiscussionDao holds a CommentDao.
     */
    public MetadataDao<BookInfos> bookMetadataDao;
    public DiscussionDao commentDao;
    public CommentDao commentDiscussionDao;

    public SyncHolder syncHelper;

    /**
     * Generic collection managers, one parameterised for books and one for annotations.
     */
    public CollectionManager<BookInfos> bookCollections;
    public CollectionManager<Annotation> annotationCollections;
    public GroupMemberDao groupMemberDao;

    public BookSharingDao bookSharingDao;
    public CloudTokenDao cloudTokenDao;

    public DictionaryService dictionaryService;
    public CommentService<BookInfos> commentService;
    public CommentService<Annotation> annotationCommentService;
    public DictionaryWriter dictionaryWriter;

    /**
     * Annotation-side counterparts of the book DAOs above, here named to match their types.
     */
    public AnnotationDao annotationDao;
    public MetadataDao<Annotation> annotationMetadataDao;
    public DiscussionDao annotationDiscussionDao;
    public CommentDao annotationCommentDao;
    public AnnotationServiceImpl annotationService;

    public BookSynchronizer bookSynchronizer;
    public DrmLicenseDao drmLicenseDao;
    public DisplayOptionsDao displayOptionsDao;
    public StoreDao storeDao;
    public StoreCache storeCache;
    public OpdsDao opdsDao;

    public BaseSyncServices(final SyncObserver noteFileUtils) {
        this.noteFileUtils = noteFileUtils;
    }
}
