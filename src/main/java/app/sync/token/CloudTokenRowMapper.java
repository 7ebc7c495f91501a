/*
 * Maps one cloud_token row to a CloudToken using the column names that CloudTokenDao.find selects;
 * one stateless INSTANCE is shared.
 */
package app.sync.token;

import app.query.RowMapper;
import app.database.ColumnCursor;
import app.sync.model.CloudToken;

import java.util.Date;

public final class CloudTokenRowMapper implements RowMapper<CloudToken> {
    public static final CloudTokenRowMapper INSTANCE = new CloudTokenRowMapper();

    @Override
    public final CloudToken map(ColumnCursor cursor) throws Exception {
        // expiration holds milliseconds since the epoch, which is what Date(long) expects.
        return new CloudToken(cursor.getInt("account_uuid"), cursor.getString("account_name"), cursor.getString("key"), new Date(cursor.getLong("expiration")));
    }
}
