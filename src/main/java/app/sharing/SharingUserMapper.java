/*
 * Maps a sharing_user row to a GroupMember. The account's own row comes back as the shared ME
 * instance, and every other row becomes a new object.
 */
package app.sharing;

import app.query.AbstractRowMapper;
import app.database.ColumnCursor;

import com.ixrovel.cloud.share.GroupMember;

/**
 * SharingUser mapper.
 */
public class SharingUserMapper extends AbstractRowMapper {

    public final GroupMemberDao groupMemberDao;

    public SharingUserMapper(GroupMemberDao groupMemberDao) {
        this.groupMemberDao = groupMemberDao;
    }

    @Override
    public GroupMember map(ColumnCursor cursor) throws Exception {
        int uuid = readInt(cursor, "uuid");
        GroupMember groupMember;
        // Mapping the account's row overwrites fields on the single ME instance that registerSelf
        // also fills.
        if (uuid == groupMemberDao.accountUuid) {
            groupMember = GroupMember.ME;
        } else {
            groupMember = new GroupMember();
        }
        groupMember.setId(cursor.getInt("id"));
        groupMember.setUuid(uuid);
        groupMember.setPseudo(cursor.getString("pseudo"));
        groupMember.setEmail(cursor.getString("email"));
        groupMember.setDisplayName(cursor.getString("fullName"));
        // saveMember stores this column as milliseconds.
        groupMember.setLastPictureDate(cursor.getDateByName("pictureUpdate"));
        groupMember.setUpdateCount(cursor.getInt("updateCount"));
        groupMember.setGroup(cursor.getBoolean("isGroup"));
        groupMember.setHasAvatar(cursor.getBoolean("hasAvatar"));
        return groupMember;
    }
}
