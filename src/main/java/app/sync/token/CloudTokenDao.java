/*
 * Stores cloud access tokens keyed by account uuid, and stores the sync update counter in device
 * metadata. find returns only tokens that pass isValid and deletes an expired token when it reads
 * it.
 */
package app.sync.token;

import app.cache.store.SyncDaoBase;
import app.query.Filter2;
import app.database.SqliteTemplate;
import app.sync.model.CloudToken;

public class CloudTokenDao extends SyncDaoBase {
    public CloudTokenDao(Filter2 template) {
        super(template);
    }

    public CloudToken find(int uuid) {
        CloudToken token = ((SqliteTemplate) this.template).queryForObject2("SELECT account_uuid, account_name, key, expiration FROM cloud_token WHERE account_uuid = ?1", CloudTokenRowMapper.INSTANCE, Integer.valueOf(uuid));
        // A null result is returned as is; an expired token is deleted, so the next lookup finds
        // no row.
        if (token == null || token.isValid()) {
            return token;
        }
        delete(token);
        return null;
    }

    public void delete(CloudToken token) {
        ((SqliteTemplate) this.template).update("cloud_token", "DELETE FROM cloud_token WHERE account_uuid = ?1", Integer.valueOf(token.uuid));
    }

    public void setLastUpdateCount(int lastUpdateCount) {
        // Integer.MAX_VALUE is skipped; any other count is written to the SYNC_LAST_UPDATE_COUNT
        // entry through INSERT OR REPLACE.
        if (lastUpdateCount != Integer.MAX_VALUE) {
            ((SqliteTemplate) this.template).executeUpdate("device_metadata", "INSERT OR REPLACE INTO device_metadata VALUES (?1, ?2)", "SYNC_LAST_UPDATE_COUNT", Integer.valueOf(lastUpdateCount));
        }
    }
}
