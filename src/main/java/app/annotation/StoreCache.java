/*
 * Finds bookstore records through StoreDao, loading the store cache on the first lookup, inserts
 * or updates stores, and picks which logo URL to show.
 */
package app.annotation;

import app.annotation.dao.DrmLicenseDao;
import app.annotation.dao.StoreDao;
import app.database.SqliteTemplate;
import app.reader.model3.BookStore;

public class StoreCache {
    public DrmLicenseDao storeProvider;
    public StoreDao repository;

    /**
     * A null id returns null without touching the cache. The loaded check and loadStores run under
     * the DAO's lock, so concurrent first lookups do not load at the same time.
     */
    public BookStore getStore(Integer id) {
        if (id == null) {
            return null;
        }
        StoreDao dao = this.repository;
        // the stores are loaded lazily on first access
        synchronized (dao) {
            if (!dao.storeCacheLoaded) {
                dao.loadStores();
            }
        }
        return dao.storesById.get(id.intValue());
    }

    /**
     * Only a null name is rejected. A store without an id is inserted, otherwise every column is
     * updated by id, with logoInBookshelf stored as 1 or 0. The same object is returned.
     */
    public BookStore saveStore(BookStore bookStore) {
        StoreDao dao = this.repository;
        String name = bookStore.name;
        if (name == null) {
            throw new IllegalArgumentException("Store cannot be null or empty !");
        }
        if (bookStore.id == null) {
            dao.insertStore(bookStore);
        } else {
            Object[] args = {name, bookStore.url, bookStore.uuid, bookStore.description, bookStore.logoUrl, bookStore.logoInBookshelf ? 1 : 0, bookStore.logoUrlDarkBg, bookStore.id};
            ((SqliteTemplate) dao.template)
                    .update("store",
                    "UPDATE store SET name = ?1, url = ?2, uuid = ?3, description = ?4, logo_url = ?5, logo_in_bookshelf = ?6, logo_url_dark_bg = ?7 WHERE id = ?8",
                    args);
        }
        return bookStore;
    }

    /**
     * Returns null for a null store, or when asked for the bookshelf and logoInBookshelf is false.
     * Otherwise the dark-background logo is chosen for a dark theme and the regular logo in every
     * other case.
     */
    public String getLogoUrl(BookStore bookStore, boolean inBookshelf, boolean themeDark) {
        if (bookStore == null || (inBookshelf && !bookStore.logoInBookshelf)) {
            return null;
        }
        return themeDark ? bookStore.logoUrlDarkBg : bookStore.logoUrl;
    }
}
