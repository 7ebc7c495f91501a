/*
 * Reads and inserts book stores and keeps them in a SparseArray by id. loadStores fills that cache
 * from a full select under the object lock, and insertStore writes a row, takes the generated id,
 * loads the cache if needed, and then adds the new store. storeCacheLoaded tracks whether the
 * cache has been filled, and one StoreMapper, created on first use, serves every query.
 */
package app.annotation.dao;

import android.util.SparseArray;

import app.cache.store.SyncDaoBase;
import app.database.ColumnCursor;
import app.database.SqliteTemplate;
import app.query.AbstractRowMapper;
import app.query.Filter2;
import app.query.GeneratedKeys;
import app.query.RowMapper;
import app.reader.model3.BookStore;
import app.util.text.StringHelpers;

import java.util.ArrayList;
import java.util.List;

public class StoreDao extends SyncDaoBase {


	public boolean storeCacheLoaded;
	public SparseArray<BookStore> storesById;
	public RowMapper<BookStore> storeMapper;

	public StoreDao(Filter2 template) {
		super(template);
	}


	/**
	 * Matches the uuid column, not the id primary key.
	 */
	public BookStore findStoreByUuid(int uuid) {
		RowMapper<BookStore> mapper = getStoreMapper();
		return ((SqliteTemplate)template).<BookStore>queryForObject2(STORE_SELECT_BY_UUID, mapper, new Object []{uuid});
	}

	private static final String STORE_SELECT_ALL =
					"SELECT "+
					" m.id as id, "+
					" m.name as name, "+
					"m.url as url, "+
					"m.uuid as uuid, "+
					"m.description as description, "+
					"m.logo_url as logo_url, "+
					"m.logo_in_bookshelf as logo_in_bookshelf, "+
					"m.logo_url_dark_bg as logo_url_dark_bg "+
					" FROM store m ";


	private static final String STORE_SELECT_BY_UUID =
		STORE_SELECT_ALL+ 
		" WHERE m.uuid = ?1";


	/**
	 * Creates the mapper on first call and returns the same instance afterwards.
	 */
	public final RowMapper<BookStore> getStoreMapper() {
		if(storeMapper==null){
			storeMapper = new StoreMapper();
		}
		return storeMapper;
	}


	/**
	 * The flag is set before querying, so insertStore will not start a second load. The map is
	 * rebuilt from scratch, skipping null rows and rows without an id.
	 */
	public synchronized void loadStores() {
		storeCacheLoaded = true;
		RowMapper<BookStore> mapper = getStoreMapper();
		List storeResult = ((SqliteTemplate)template).queryList(STORE_SELECT_ALL, mapper );
		ArrayList<BookStore> storeList = (ArrayList<BookStore>) storeResult;
		storesById = new SparseArray<BookStore>(storeList.size());
		for (BookStore store : storeList) {
			if(store!=null && store.id != null){
				storesById.put(store.id,store);
			}
		}
	}

	private static final String STORE_INSERT = 
			"INSERT INTO store" +
			" (name, url, uuid," +
			" description," +
			" logo_url," +
			" logo_in_bookshelf," +
			" logo_url_dark_bg) "+
			" VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7)";


	public void insertStore(BookStore store) {
		GeneratedKeys keysHolder = new GeneratedKeys();
		((SqliteTemplate)template).updateWithKey("store", STORE_INSERT, keysHolder, 
				new Object []{
					store.name, 
					store.url, 
					store.uuid, 
					store.description,
					store.logoUrl,
					store.logoInBookshelf ? 1: 0,
					store.logoUrlDarkBg
				}
		);
		// store.id is set only when the insert returned a key, so a store with no id is not added
		// to the cache at the end.
		if (keysHolder.getKey() != null)
			store.id = StringHelpers.getIntValue(keysHolder);

		// When the cache was never loaded, this loads it now; that load can already include the
		// row just inserted, and the put below replaces it under the same id.
		synchronized(this){
			if(!storeCacheLoaded){
				loadStores();
			}
		}
		if(store.id!=null){
			storesById.put(store.id, store);
		}
	}

	public static class StoreMapper extends AbstractRowMapper{

		/**
		 * Private, so instances come only from getStoreMapper.
		 */
		private StoreMapper() {}

		@Override
		public Object map(ColumnCursor cursor) throws Exception {
			BookStore store = new BookStore();
			store.id = cursor.getInt("id");
			store.uuid = cursor.getInt("uuid");
			store.name = cursor.getString("name");
			store.url =  cursor.getString("url");
			store.description = cursor.getString("description");
			store.logoUrl =		 cursor.getString("logo_url");
			store.logoUrlDarkBg = cursor.getString("logo_url_dark_bg");
			// insertStore writes this flag as 1 or 0, and it is read back here as a boolean.
			store.logoInBookshelf =	cursor.getBoolean("logo_in_bookshelf");
			return store;
		}

	}
}
