/*
 * Passes the given query template to the sync DAO base class.
 */
package app.billing.db;

import app.cache.store.SyncDaoBase;
import app.query.Filter2;

public class InAppDao extends SyncDaoBase {

    public InAppDao(Filter2 sqliteTemplate, String sync) {
        super(sqliteTemplate);
    }
}
