/*
 * Applies a contact list update to the local store. registerSelf runs first. Each current member
 * is then saved as a CONTACT of the account owner and put into the member cache by uuid. Each
 * removed member is then deleted from the database and the cache.
 */
package app.sharing;

import app.query.Executable;
import app.database.SqliteTemplate;

import com.ixrovel.cloud.share.GroupMember;
import com.ixrovel.cloud.share.SharingUserRelation;

import java.util.Iterator;
import java.util.List;

public final class ContactSyncTask implements Executable {
    public final CloudShareService store;
    public final List<GroupMember> members;
    public final List<GroupMember> removedMembers;

    public ContactSyncTask(CloudShareService store, List<GroupMember> members, List<GroupMember> removedMembers) {
        this.store = store;
        this.members = members;
        this.removedMembers = removedMembers;
    }

    @Override
    public final void execute() {
        CloudShareService cloudShareService = this.store;
        cloudShareService.registerSelf();
        for (GroupMember member : this.members) {
            GroupMemberDao groupMemberDao = cloudShareService.groupMemberDao;
            ShareServiceHolder cloudService = groupMemberDao.cloudService;
            Integer accountUuid = groupMemberDao.accountUuid;
            // The owner is looked up again by the DAO's accountUuid for each member in the list.
            groupMemberDao.saveRelation(((CloudShareService) cloudService).getCachedMember(accountUuid), member, SharingUserRelation.CONTACT);
            cloudShareService.memberCache.put(member.getUuid(), member);
        }
        Iterator<GroupMember> it = this.removedMembers.iterator();
        while (it.hasNext()) {
            Integer uuid = it.next().getUuid();
            GroupMemberDao groupMemberDao = cloudShareService.groupMemberDao;
            // Removed members without a uuid are skipped entirely.
            if (uuid != null) {
                // The member is looked up before its cache entry is removed at the end of the
                // loop; its local id selects relations where it is on either side, and if it is
                // not found only its sharing_user row is deleted.
                GroupMember member2 = ((CloudShareService) groupMemberDao.cloudService).getCachedMember(uuid);
                if (member2 != null) {
                    ((SqliteTemplate) groupMemberDao.template).update("sharing_relation", "DELETE FROM sharing_relation WHERE user_from_id = ?1 OR user_to_id = ?1", Integer.valueOf(member2.getId()));
                }
                ((SqliteTemplate) groupMemberDao.template).update("sharing_user", "DELETE FROM sharing_user WHERE uuid = ?1", Integer.valueOf(uuid.intValue()));
                cloudShareService.memberCache.remove(uuid);
            }
        }
    }
}
