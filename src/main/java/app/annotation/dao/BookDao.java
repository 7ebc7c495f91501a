/*
 * Stores books in the SQLite document table and serves them from a DocumentCache2 that exposes a
 * documents map and a byName map. Rows become BookInfos through the anonymous loader built in
 * createReader, whose createDocument copies each column into a BookInfos field. insertRecord and
 * updateRecord write those fields back through numbered ?n parameters, so the column lists in
 * CREATE_TABLE, SELECT_ALL, INSERT_BOOK_SQL and UPDATE_DOCUMENT_SQL must stay aligned with the
 * value arrays. Several columns carry fields with other names, for example isbn holds format and
 * fk_store_id holds pageTotalHint. save and the loader report books whose DRM account info is
 * corrupted, and onAdded and onRemoved mark the book's cloud files.
 */
package app.annotation.dao;

import androidx.annotation.NonNull;

import app.eula.AppUtils;
import app.cache.store.AbstractDocumentLoader;
import app.cache.store.DocumentCache;
import app.cache.store.DocumentCache2;
import app.cache.store.DocumentSynchroDao;
import app.document.service.DocumentObserver;
import app.library.document.Document2;
import app.library.document.DocumentApi;
import app.database.ColumnCursor;
import app.database.SqliteTemplate;
import app.metadata.model.Folder;
import app.query.Filter2;
import app.query.GeneratedKeys;
import app.reader.model3.ReadingFlags;
import app.synchro.dao.StoredFileDao;
import app.synchro.dao.SynchroDao;
import app.synchro.entity.Revision;
import app.synchro.entity.RevisionRowMapper;
import app.util.text.StringHelpers;

import com.hw.cookie.document.RmsdkErrorType;
import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DrmInfo;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookDao extends DocumentSynchroDao implements BookInfosDao {
		
	/**
	 * Starts with the sync columns shared through DocumentSynchroDao.createTableSql and then
	 * appends the book columns, so that prefix must end where a column definition can follow.
	 * fk_store_id is declared as a foreign key to store(id), although insertRecord and
	 * updateRecord fill it from pageTotalHint.
	 */
	public static final String CREATE_TABLE = StringHelpers.appendTwoStrings(
			StringHelpers.newBuilder("CREATE TABLE IF NOT EXISTS document ("), 
			DocumentSynchroDao.createTableSql,
			"size int(11) DEFAULT NULL, "+
			"last_ade_sync TIMESTAMP default NULL, "+
			"publishing_date TIMESTAMP default NULL, "+
			"filename varchar(255) default NULL, " + 
			"folder varchar(255) default NULL, " + 
			"original_uri text," +
			"local_uri text," +
			"protection text default NULL, "+ 
			"summary text default NULL," +
			"expiration_date TIMESTAMP default NULL," +
			"nb_pages int(32) default 0," +
			"last_read_page int(32) default 0, " +
			"md5 varchar(32) default NULL, " +
			"isbn varchar(32) default NULL, " +
			"drm int(32) default 0, " +  
			"has_copyright BOOLEAN NOT NULL default 0, " +
			"recommendation BOOLEAN NOT NULL default 0, " +
			"download_from_bookstore_url varchar(255) default NULL, " +
			"adept_id varchar(255) default NULL, " +
			"ref_in_store varchar(255) default NULL, " +
			"file_identifier varchar(255) default NULL, "+
			"file_metadata varchar(255) default NULL, " +
			"returnable BOOLEAN NOT NULL default 0,"+
			"fulfillment_id varchar(255) default NULL, "+
			"permissions INT NOT NULL default 0, " +
			"fk_store_id int(32) default NULL, " +
			"drm_account varchar(255) default NULL, "+
			"drm_vendor varchar(255) default NULL, "+
			"drm_secondary_id varchar(255) default NULL, "+
			"FOREIGN KEY (fk_store_id) REFERENCES store (id)"+
			")");
	
	/**
	 * Registers this DAO with the base class as the SynchroType.BOOK handler, together with the
	 * synchro and stored-file DAOs it uses.
	 */
	public BookDao(Filter2 template, SynchroDao synchroDao, StoredFileDao fileDao) {
		super(template, SynchroType.BOOK, synchroDao, fileDao);
	}
	
	@Override
	public boolean save(DocumentApi document, SynchroAction action, boolean fromSync) {
        BookInfos book = (BookInfos) document;
        final DrmInfo drmInfo = book.getDrmInfo();
        // A corrupted DrmInfo is only reported; the book is still passed on to the base save, and
        // that call's result is returned.
        if(drmInfo.isCorrupted()){
            AppUtils.Helpers.reportThrowable(new Exception("URMS book with corrupted account infos: " + drmInfo + " document " + book.uuid +
                    "title " + book.title + " account " + book.accountUuid));
        }

		return super.save(book, action, fromSync);
	}
	
	public BookInfos getBookByPath(String filepath){
		// The cast works because createCache returns a DocumentCache2, and the lookup key is
		// whatever byName is keyed by, passed here as filepath.
		return (BookInfos) ((DocumentCache2) cache).byName.get(filepath);
	}

	/** The cached book whose file identifier is the given remote (cloud file) id, or null. */
	public BookInfos findByRemoteId(String remoteId) {
		if (remoteId == null) {
			return null;
		}
		// Linear scan over every cached value, so cost grows with the library size; if two books
		// share an identifier, the first one the map yields is returned. Each value is cast to
		// BookInfos, so the cache must hold only books.
		for (Object document : cache.documents.values()) {
			if (remoteId.equals(((BookInfos) document).identifier)) {
				return (BookInfos) document;
			}
		}
		return null;
	}
	
	@Override
	public void onRemoved(DocumentApi document) {
		Document2 book = (BookInfos) document;
		// Books without a uuid are left untouched. Only BOOK and LOCAL_STORAGE are marked, not
		// COVER.
		if(book.hasUuid()){
			markDownloaded(book, CloudFileType.BOOK); 
			markDownloaded(book, CloudFileType.LOCAL_STORAGE); 
		}
	}

	/**
	 * Marks all three file kinds for upload, COVER included, unlike onRemoved.
	 */
	@Override
	public void onAdded(DocumentApi document) {
		BookInfos book = (BookInfos) document;
		markUploading(book, CloudFileType.COVER);
		markUploading(book, CloudFileType.BOOK);
		markUploading(book, CloudFileType.LOCAL_STORAGE);
	}

	@Override
	public DocumentCache createCache() {
		// getBookByPath casts the cache to DocumentCache2, so this must keep returning that type.
		return new DocumentCache2<BookInfos>();
	}
	
	@Override
    public AbstractDocumentLoader createReader(DocumentObserver listener) {
        // The loader shares this DAO's cache and its listener with the given observer, and calls
        // createDocument once per row of SELECT_ALL or its filtered forms.
        return new AbstractDocumentLoader(cache, listener, this.listener, storedFiles()) {
            
            // One mapper per loader, reused for every row it reads.
            public final RevisionRowMapper revisionMapper = new RevisionRowMapper();
            
            @NonNull
            @Override
            public DocumentApi createDocument(ColumnCursor cursor) throws Exception {
                BookInfos bookInfos = new BookInfos();
                // The sync data comes from the same cursor row before the book-specific columns
                // are read.
                bookInfos.syncData = revisionMapper.map(cursor);
                bookInfos.fileName = cursor.getString("filename");
                bookInfos.folderKey = cursor.getString("folder");
                // Only the folder key is stored; the display folder is recomputed from it through
                // Folder.pathConverter on each load.
                bookInfos.folder = Folder.pathConverter.toDisplay(bookInfos.folderKey);
                bookInfos.size = cursor.getLong("size");
                // publishing_date carries name. insertRecord writes it at ?6, and updateRecord
                // never writes it, so a later change to name is not stored by an update.
                bookInfos.name = cursor.getString("publishing_date");
                bookInfos.setSummary(cursor.getString("summary"));
                // protection holds error.toString() as written by insertRecord, with ERROR_NONE
                // passed as the fallback. updateRecord does not write this column.
                bookInfos.error = RmsdkErrorType.valueOf(cursor.getString("protection"), RmsdkErrorType.ERROR_NONE);
                // last_ade_sync is read into creationDate. updateDocument writes creationDate back
                // to it, and insertRecord leaves it NULL.
                bookInfos.creationDate = cursor.getDateByName("last_ade_sync");
                bookInfos.licenseExpiry = cursor.getDateByName("expiration_date");
                bookInfos.pageCount = cursor.getInt("nb_pages");
                bookInfos.currentPage = cursor.getInt("last_read_page");
                bookInfos.setMd5(cursor.getString("md5"));
                // isbn carries format in all three statements: SELECT, INSERT ?15 and UPDATE ?14.
                bookInfos.format = cursor.getString("isbn");
                bookInfos.drm = DRM.from(cursor.getInt("drm"));
                // has_copyright, recommendation, download_from_bookstore_url, adept_id,
                // ref_in_store, returnable and fulfillment_id carry drmLoaded, licensed,
                // publisherName, drmKey, rights, hasLicense and url. The same pairs are bound in
                // insertRecord and updateRecord.
                bookInfos.drmLoaded = cursor.getBoolean("has_copyright");
                bookInfos.licensed = cursor.getBoolean("recommendation");
                bookInfos.publisherName = cursor.getString("download_from_bookstore_url");
                bookInfos.drmKey = cursor.getString("adept_id");
                bookInfos.rights = cursor.getString("ref_in_store");
                bookInfos.identifier = cursor.getString("file_identifier");
                bookInfos.setData(cursor.getString("file_metadata"));
                bookInfos.hasLicense = cursor.getBoolean("returnable");
                bookInfos.url = cursor.getString("fulfillment_id");
                // fk_store_id carries pageTotalHint, bound at INSERT ?31 and UPDATE ?27.
                bookInfos.pageTotalHint = cursor.getInt("fk_store_id");
                // permissions stores the layout bit flags, and getLayout().flags is what both
                // writers store back.
                int layoutFlags = cursor.getInt("permissions");
                bookInfos.layout = new ReadingFlags(layoutFlags);

                // The three drm_* columns map to drmLicenseId, drmDeviceId and filepath in this
                // order.
                bookInfos.drmLicenseId = cursor.getString("drm_account");
                bookInfos.drmDeviceId = cursor.getString("drm_vendor");
                bookInfos.filepath = cursor.getString("drm_secondary_id");

                return bookInfos;
            }

            @Override
            public boolean isAcceptable(DocumentApi document) {
                BookInfos book = (BookInfos) document;
                final DrmInfo drmInfo = book.getDrmInfo();
               // The same check as in save, but the method still returns true, so loading never
               // drops a row over it.
               if(drmInfo.isCorrupted()){
                  AppUtils.Helpers.reportThrowable(new Exception("URMS book with corrupted account infos: " + drmInfo + ", book: " + book));
               }
                return true;
            }
        };
    }
	
	/**
	 * Counts the rows once and then reads them in pages of 250 with LIMIT offset, count, appending
	 * every page into one list. For example, 600 rows gives offsets 0, 250 and 500, which is three
	 * queries, and the last one returns 100 rows. With zero rows the loop never runs and an empty
	 * list is returned.
	 */
	@Override
	public List loadAll(DocumentObserver listener) {
		long time = System.currentTimeMillis();
		int size = ((SqliteTemplate)template).queryForInteger(SELECT_COUNT, new Object []{});
		AbstractDocumentLoader<BookInfos> loader = (AbstractDocumentLoader<BookInfos>) createReader(listener);
		List<BookInfos> list = new ArrayList<BookInfos>();
	    int PAGE_SIZE = 250;
	    for(int i = 0; i < size; i = i+PAGE_SIZE ){
	    	Filter2 template2 = (Filter2) this.template;
	    	// In SQLite, LIMIT a, b skips a rows and returns at most b.
	    	String offset = " LIMIT " + i + ", " + PAGE_SIZE;
	    	((SqliteTemplate)template2).queryListAppend(SELECT_ALL + offset, loader, list);
	    }
	    int index = list.size();
	    long interval = (System.currentTimeMillis() - time) / 1000;
		return list;
	}
	
	/**
	 * Looks up one row by the primary key d.id and maps it with the reader from openReader.
	 */
	@Override
	public DocumentApi loadById(Integer id) {
	    AbstractDocumentLoader<BookInfos> loader = (AbstractDocumentLoader<BookInfos>) openReader();
	    return (BookInfos) ((SqliteTemplate)template).queryForObject2(SELECT_BY_ID, loader, new Object []{id});
	}
	
	/**
	 * Despite the Integer parameter, the value is matched against d.uuid, not d.id.
	 */
	@Override
	public DocumentApi loadFresh(Integer uuid) {
	    AbstractDocumentLoader<BookInfos> loader = (AbstractDocumentLoader<BookInfos>) openReader();
	    return (BookInfos) ((SqliteTemplate)template).queryForObject2(SELECT_FRESH, loader, new Object []{uuid});
	}

    /**
     * Selects rows whose created or last_edit value is at or after lastUpdate.
     */
    @Override
    public List<BookInfos> loadChangedSince(Date lastUpdate) {
        AbstractDocumentLoader<BookInfos> reader = (AbstractDocumentLoader<BookInfos>) openReader();
        return ((SqliteTemplate)template).queryForList(SELECT_CHANGED, reader, new Object []{lastUpdate});
    }
	
    private static final String SELECT_COUNT = "SELECT COUNT(*) from document";
	/**
	 * Every column is aliased to its own name because createDocument and the revision mapper look
	 * columns up by name.
	 */
	private static final String SELECT_ALL = "SELECT d.id as id, d.title as title, d.size as size, d.filename as filename, d.folder as folder, d.publishing_date as publishing_date, d.summary as summary, d.nb_pages as nb_pages, d.last_read_page as last_read_page, d.last_ade_sync as last_ade_sync, d.protection as protection, d.md5 as md5, d.uuid as uuid, d.revision as revision, d.expiration_date as expiration_date, d.isbn as isbn, d.created as created, d.last_access as last_access, d.last_edit as last_edit, d.state as state, d.has_copyright as has_copyright, d.recommendation as recommendation, d.drm as drm, d.reader_sdk as reader_sdk, d.download_from_bookstore_url as download_from_bookstore_url, d.adept_id as adept_id, d.ref_in_store as ref_in_store, d.file_identifier as file_identifier, d.file_metadata as file_metadata, d.returnable as returnable, d.fulfillment_id as fulfillment_id, d.permissions as permissions,d.fk_store_id as fk_store_id, d.drm_account as drm_account, d.drm_vendor as drm_vendor, d.drm_secondary_id as drm_secondary_id FROM document d ";
	private static final String SELECT_BY_ID = SELECT_ALL + " WHERE d.id = ?1";
	private static final String SELECT_FRESH = SELECT_ALL + " WHERE d.uuid = ?1";
    /**
     * The numbered ?1 appears twice, so the single lastUpdate argument binds both comparisons.
     */
    private static final String SELECT_CHANGED = SELECT_ALL + " WHERE d.created >= ?1 OR d.last_edit >= ?1";

    /**
     * Returns true only when exactly one row was written and a generated key came back. The key
     * becomes book.documentId, which updateRecord later uses in its WHERE clause.
     */
    @Override
    public boolean insertRecord(DocumentApi document, boolean fromSync) {
        BookInfos book = (BookInfos) document;
        GeneratedKeys keysHolder = new GeneratedKeys();
        Revision version = book.syncData;

        Filter2 template1 = (Filter2) template;
        // Order must match INSERT_BOOK_SQL position by position. For example, ?6 publishing_date
        // takes name, ?9 protection takes the error string and ?30 permissions takes the layout
        // flags.
        Object []opts = {
                book.title,
                book.getSize(),
                book.getCreated(),
                book.getLastAccess(),
				book.getLastUpdate(),
                book.name,
                book.fileName,
                book.folderKey,
                book.error.toString(),
                book.summary,
                book.licenseExpiry,
                book.pageCount,
                book.currentPage,
                book.md5,
                book.format,
                book.uuid,
                version.value,
                book.getSynchroState().id,
                book.getDrm().id,
                book.readerSdk.id,
                book.drmLoaded,
                book.licensed,
                book.publisherName,
                book.drmKey,
                book.rights,
                book.identifier,
                book.getData(),
                book.hasLicense,
                book.url,
                book.getLayout().flags,
                book.pageTotalHint,
                book.drmLicenseId,
                book.drmDeviceId,
                book.filepath
        };

        boolean inserted = false;
        // status is true only when updateWithKey reports exactly one affected row.
        boolean status = ((SqliteTemplate)template1).updateWithKey("document", INSERT_BOOK_SQL, keysHolder, opts) == 1;
        // Without a key, documentId keeps its old value and false is returned even if status was
        // true.
        if(keysHolder.getKey() != null){
          book.documentId = StringHelpers.getIntValue(keysHolder);
          // only reported as inserted when a generated key came back
          inserted = status;
        }
        return inserted;
    }

    /**
     * Matches the row by documentId at ?33 and returns true only when exactly one row changed, so
     * an unknown id gives 0 and false. created, publishing_date and protection are not rewritten
     * and keep their inserted values.
     */
    @Override
    public boolean updateRecord(DocumentApi document, boolean fromSync) {
        BookInfos book = (BookInfos) document;
        Revision version = book.syncData;

        // This order differs from insertRecord's, for instance isbn is ?14 and expiration_date ?26
        // here, so each array must be checked against its own SQL.
        int update = ((SqliteTemplate)template).executeUpdate("document", UPDATE_DOCUMENT_SQL, 
                new Object []{
                book.title,
                book.getSize(),
                book.fileName,
                book.folderKey,
                book.getLastAccess(),
                book.getLastUpdate(),
                book.creationDate,
                book.pageCount,
                book.currentPage,
                book.md5,
                book.uuid,
                version.value,
                book.getSynchroState().id,
                book.format,
                book.getDrm().id,
                book.readerSdk.id,
                book.drmLoaded,
                book.licensed,
                book.publisherName,
                book.drmKey,
                book.rights,
                book.identifier,
                book.getData(),
                book.hasLicense,
                book.url,
                book.licenseExpiry,
                book.pageTotalHint,
                book.getLayout().flags,
                book.drmLicenseId,
                book.drmDeviceId,
                book.filepath,
                book.summary,
                book.documentId
                });
        return update == 1;
    }
	
    /**
     * 34 columns and 34 placeholders, kept in step with opts in insertRecord.
     */
    private static final String INSERT_BOOK_SQL = "INSERT INTO document" 
			+ " (title, size, created," +
			" last_access, last_edit, publishing_date," +
			" filename, folder," +
			" protection, summary," +
			" expiration_date, nb_pages, last_read_page," +
			" md5, isbn," +
			" uuid, revision, state, drm, reader_sdk," +
			" has_copyright," +
			" recommendation," +
			" download_from_bookstore_url," +
			" adept_id," +
			" ref_in_store," +
			" file_identifier," +
			" file_metadata," +
			" returnable," +
			" fulfillment_id," +
			" permissions," +
			" fk_store_id," +
            " drm_account," +
            " drm_vendor," +
            " drm_secondary_id)" +
			" VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10," +
			" ?11, ?12, ?13, ?14, ?15, ?16, ?17, ?18, ?19, ?20," +
			" ?21, ?22, ?23, ?24, ?25, ?26, ?27, ?28, ?29, ?30," +
			" ?31, ?32, ?33, ?34)";

	/**
	 * There are 32 SET placeholders, and ?33 in the WHERE clause takes documentId, the last array
	 * element.
	 */
	private static final String UPDATE_DOCUMENT_SQL = "UPDATE document SET"
			+ " title = ?1, size = ?2,"
			+ " filename = ?3, folder = ?4,"
			+ " last_access = ?5, last_edit = ?6,"
			+ " last_ade_sync = ?7,"
			+ " nb_pages = ?8,"
			+ " last_read_page = ?9,"
			+ " md5 = ?10,"
			+ " uuid = ?11, revision = ?12,"
			+ " state = ?13, isbn = ?14,"
			+ " drm = ?15,"
			+ " reader_sdk = ?16,"
			+ " has_copyright = ?17, recommendation = ?18,"
			+ " download_from_bookstore_url = ?19,"
			+ " adept_id = ?20,"
			+ " ref_in_store = ?21,"
			+ " file_identifier = ?22,"
			+ " file_metadata = ?23,"
			+ " returnable = ?24,"
			+ " fulfillment_id = ?25,"
			+ " expiration_date = ?26,"
			+ " fk_store_id = ?27,"
			+ " permissions = ?28,"
			+ " drm_account = ?29,"
			+ " drm_vendor = ?30,"
			+ " drm_secondary_id = ?31,"
			+ " summary = ?32"
			+ " WHERE id = ?33";


	@Override
	public CloudFileType[] getCloudFileTypes() {
		// Lists BOOK and COVER only; LOCAL_STORAGE, which onAdded and onRemoved mark, is not
		// included.
		return new CloudFileType[]{CloudFileType.BOOK, CloudFileType.COVER};
	}

	@Override
	public DocumentType getDocumentType() {
		return DocumentType.BOOK;
	}

	@Override
	public String getTableName() {
		// Must match the table named in CREATE_TABLE and in every SQL string here.
		return "document";
	}
}
