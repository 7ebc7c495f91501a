/*
 * Marks the book-infos store as a sync listener, adding no methods.
 */
package app.annotation.dao;

import app.cache.store.SyncListener;

import com.hw.cookie.ebookreader.model.BookInfos;

public interface BookInfosDao extends SyncListener {
}
