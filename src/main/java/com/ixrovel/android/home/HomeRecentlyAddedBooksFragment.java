/*
 * Supplies the recently-added-books list through a raw SQL query over the book DAO, mapped by the
 * DAO's reader. It returns up to twenty documents that were never accessed or have a
 * last_read_page below 1, newest created first. The list is shown in linear mode, with a
 * RECENTLY_ADDED view type and an item height taken from a dimension resource.
 */
package com.ixrovel.android.home;

import android.app.Activity;

import app.annotation.BookSynchronizer;
import app.annotation.dao.BookDao;
import app.cache.store.AbstractDocumentLoader;
import app.database.SqliteTemplate;
import app.home.BookListFragment;
import app.query.DatabaseTemplate;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.List;

public class HomeRecentlyAddedBooksFragment extends BookListFragment {
    @Override
    public List<BookInfos> getDocuments() {
        // Assumes the inherited loader is a BookSynchronizer whose storeDao is a BookDao; any
        // other type throws ClassCastException.
        BookDao bookDao = (BookDao) ((BookSynchronizer) this.loader).storeDao;
        DatabaseTemplate cache = bookDao.template;
        AbstractDocumentLoader<BookInfos> filter = (AbstractDocumentLoader<BookInfos>) bookDao.openReader();
        // Bound to ?1, the row limit.
        Object[] args = {20};
        // A book with last_access > 0 but last_read_page 0 matches both this query and the reading
        // one, so it can appear in both lists.
        return ((SqliteTemplate) cache).queryForList("SELECT d.id as id, d.title as title, d.size as size, d.filename as filename, d.folder as folder, d.publishing_date as publishing_date, d.summary as summary, d.nb_pages as nb_pages, d.last_read_page as last_read_page, d.last_ade_sync as last_ade_sync, d.protection as protection, d.md5 as md5, d.uuid as uuid, d.revision as revision, d.expiration_date as expiration_date, d.isbn as isbn, d.created as created, d.last_access as last_access, d.last_edit as last_edit, d.state as state, d.has_copyright as has_copyright, d.recommendation as recommendation, d.drm as drm, d.reader_sdk as reader_sdk, d.download_from_bookstore_url as download_from_bookstore_url, d.adept_id as adept_id, d.ref_in_store as ref_in_store, d.file_identifier as file_identifier, d.file_metadata as file_metadata, d.returnable as returnable, d.fulfillment_id as fulfillment_id, d.permissions as permissions,d.fk_store_id as fk_store_id, d.drm_account as drm_account, d.drm_vendor as drm_vendor, d.drm_secondary_id as drm_secondary_id FROM document d WHERE  (d.last_access IS NULL OR d.last_access = 0 OR d.last_read_page < 1) ORDER BY d.created DESC LIMIT ?1", filter, args);
    }

    @Override
    public HomeGalleryMode getViewType() {
        return HomeGalleryMode.RECENTLY_ADDED;
    }

    @Override
    public int getItemHeight() {
        Activity lifecycleActivity = getLifecycleActivity();
        if (lifecycleActivity != null) {
            return (int) lifecycleActivity.getResources().getDimension(R.dimen.HomeThumbnailBooksListFragmentHeight);
        }
        // Used when the fragment is detached; it is a raw value, not converted from dp.
        return 200;
    }

    @Override
    public boolean isGridMode() {
        return false;
    }
}
