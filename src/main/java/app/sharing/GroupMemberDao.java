/*
 * Reads and writes sharing users in the sharing_user table, and directed links between them in
 * sharing_relation. Rows become GroupMember objects through a SharingUserMapper created on first
 * query. The mapper turns the row whose uuid equals accountUuid into the shared GroupMember.ME.
 * Groups are followed recursively, both when loading members and when saving relations.
 */
package app.sharing;

import androidx.annotation.NonNull;

import app.cache.store.SyncDaoBase;
import app.query.Filter2;
import app.query.GeneratedKeys;
import app.query.RowMapper;

import com.ixrovel.cloud.share.GroupMember;
import com.ixrovel.cloud.share.SharingUserRelation;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharing user DAO.
 */
public class GroupMemberDao extends SyncDaoBase {
    /**
     * Set by the CloudShareService constructor, which casts it back to CloudShareService.
     */
    public ShareServiceHolder cloudService;
    /**
     * Set by CloudShareService.registerSelf. SharingUserMapper compares every row's uuid against
     * it.
     */
    public int accountUuid;
    public RowMapper<GroupMember> memberMapper;

    public GroupMemberDao(Filter2 template) {
        super(template);
    }

    /**
     * Returns the users reached from the account's own row, or a new empty list when that row is
     * not stored.
     */
    @NonNull
    public List<GroupMember> getAccountMembers() {
        final GroupMember accountMember = findByUuid(accountUuid);
        if (accountMember != null) {
            return loadMembers(accountMember);
        }
        return new ArrayList<>();
    }

    /**
     * Follows sharing_relation from the user's local id, not its uuid. Each group found is given
     * its own members by the same query, one level further down.
     */
    public final List<GroupMember> loadMembers(GroupMember user) {
        List<GroupMember> groupMember = template.queryForList("SELECT u.id, u.uuid, u.pseudo, u.email, u.fullName, u.pictureUpdate, u.updateCount, u.isGroup, u.hasAvatar" +
                " FROM sharing_user u" +
                " JOIN sharing_relation r ON r.user_to_id = u.id" +
                " WHERE r.user_from_id = :from", memberMapper == null ? (memberMapper = new SharingUserMapper(this)) : memberMapper, user.getId());
        for (GroupMember member : groupMember) {
            if (member.isGroup()) {
                member.setMembers(loadMembers(member));
            }
        }
        return groupMember;
    }

    public GroupMember findByUuid(final Integer sharingUserUuid) {
        return template.queryForObject2("SELECT id, uuid, pseudo, email, fullName, pictureUpdate, updateCount, isGroup, hasAvatar" +
                " FROM sharing_user WHERE uuid = ?1", memberMapper == null ? (memberMapper = new SharingUserMapper(this)) : memberMapper, sharingUserUuid);
    }

    /**
     * Saves userTo first so that it has a local id, and for a group saves each member with the
     * MEMBER role. The relation row is written only if that save succeeded. The result is the
     * member save's result, not the insert's.
     */
    public final boolean saveRelation(GroupMember userFrom, GroupMember userTo, SharingUserRelation relation) {
        boolean result = saveMember(userTo);
        if (result && userTo.isGroup()) {
            for (GroupMember member : userTo.getMembers()) {
                saveRelation(userTo, member, SharingUserRelation.MEMBER);
            }
        }
        if (result) {
            template.updateRows("sharing_relation", "INSERT OR REPLACE INTO sharing_relation (user_from_id, user_to_id, role) VALUES (?1, ?2, ?3)", userFrom.getId(), userTo.getId(), relation.id);
        }
        return result;
    }

    /**
     * Inserts when no row has the user's uuid and updates otherwise. Either way the row id is
     * copied onto user, which saveRelation needs. getLastPictureDate must be non-null. One
     * affected row counts as success.
     */
    public final boolean saveMember(@NonNull GroupMember user) {
        boolean success = true;

        final GroupMember storedGroupMember = findByUuid(user.getUuid());
        if (storedGroupMember == null) {
            GeneratedKeys generatedKeys = new GeneratedKeys();
            int rowNum1 = template.updateWithKey("sharing_user", "INSERT INTO sharing_user (uuid, pseudo, email, fullName, pictureUpdate, updateCount, isGroup, hasAvatar) " +
                            " VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8)", generatedKeys, user.getUuid(),
                    user.getPseudo(),
                    user.getEmail(),
                    user.getDisplayName(),
                    user.getLastPictureDate().getTime(),
                    user.getUpdateCount(),
                    user.isGroup(),
                    user.isHasAvatar());

            success = rowNum1 == 1;
            if (generatedKeys.getValue() != null) {
                user.setId(generatedKeys.getValue().intValue());
            }
        } else {
            user.setId(storedGroupMember.getId());
            int rowNum1 = template.executeUpdate("sharing_user", "UPDATE sharing_user SET uuid = ?1, pseudo = ?2, email = ?3, fullName = ?4, pictureUpdate = ?5, updateCount = ?6, isGroup = ?7, hasAvatar = ?8 WHERE id = ?9",
                    user.getUuid(),
                    user.getPseudo(),
                    user.getEmail(),
                    user.getDisplayName(),
                    user.getLastPictureDate().getTime(),
                    user.getUpdateCount(),
                    user.isGroup(),
                    user.isHasAvatar(),
                    user.getId());
            success = rowNum1 == 1;
        }
        return success;
    }
}
