/*
 * Applies the contact list downloaded earlier to the local store, then fetches each contact's
 * revision. When syncState.members is null it reports a connection failure and leaves an empty
 * roles map. Otherwise it works out which cached contacts have vanished, writes additions and
 * deletions in one transaction, and publishes the fetched revisions in syncState.roles for the
 * shared books update.
 */
package app.sync.task2;

import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import app.database.SqliteTemplate;
import app.eula.AppUtils;
import app.json.JsonArray;
import app.json.JsonObject;
import app.sharing.CloudShareService;
import app.sharing.ContactSyncTask;
import app.sync.listener.BaseSyncListener;
import app.sync.service.SyncManager;
import app.sync.tasks.BaseSyncTask;
import app.sync2.SyncUrlBuilder;

import com.ixrovel.cloud.services.SyncNotification;
import com.ixrovel.cloud.share.GroupMember;
import com.ixrovel.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class UpdateContactsTask extends BaseSyncTask {
    public final CloudShareService contactRepository;

    public UpdateContactsTask(SyncManager context) {
        super(context);
        this.contactRepository = context.repository;
    }

    @Override
    public void execute() throws Exception {
        List<GroupMember> members = syncState.members;
        if (members == null) {
            // error
            syncState.roles = new SparseIntArray();
            ((BaseSyncListener) listener).sendNotification(SyncNotification.CONNECTION_FAILED);
            return;
        }

        ((BaseSyncListener) listener).sendNotification(SyncNotification.UPDATING_CONTACTS);

        // Update the cache
        CloudShareService repository = contactRepository;

        List<GroupMember> deleted = new ArrayList<>();

        SparseArray<java.util.Date> pictureDates = new SparseArray<>();

        //detect deleted objects
        for (GroupMember m : repository.memberCache.values()) {
            // The current user is never marked deleted. Membership is tested through
            // List.contains, which relies on GroupMember.equals, so an empty download marks every
            // other cached contact as deleted.
            if (!m.isMe() && !members.contains(m)) {
                deleted.add(m);
            } else {
                // Each kept contact's last picture date is recorded under its uuid.
                pictureDates.put(m.getUuid(), m.getLastPictureDate());
            }
        }

        // Store the received and deleted contacts in one transaction
        if ((members.size() > 0) || (deleted.size() > 0)) {
            repository.memberCache.clear();
            SqliteTemplate template = (SqliteTemplate) repository.groupMemberDao.template;
            ContactSyncTask transaction = new ContactSyncTask(repository, members, deleted);
            template.runInTransaction(transaction);
        }

        // Fetch the revision of each contact
        SparseIntArray revisions = new SparseIntArray();
        String payload = contactRepository.getStoreCache().fetchTextOrNull(SyncUrlBuilder.pathUrl("sync/share/getContactsSyncStatus"));
        if (payload != null) {
            try {
                JsonArray statuses = new JsonArray(payload);
                for (int i = 0; i < statuses.length(); i++) {
                    JsonObject status = statuses.getObject(i);
                    // Each status maps userId to userRevision. For example,
                    // {"userId":4,"userRevision":12} makes roles.get(4) return 12, and unlisted
                    // users read as 0.
                    revisions.put(status.getInt("userId"), status.getInt("userRevision"));
                }
            } catch (JSONException e) {
                // On malformed JSON the error is logged and reported, and any revisions parsed
                // before the failure are still published.
                Log.e("CloudShareService", "" + e.getMessage(), e);
                AppUtils.reportJsonError(e, contactRepository.getStoreCache().fetchTextOrNull(SyncUrlBuilder.pathUrl("sync/share/getContactsSyncStatus")));
            }
        }
        syncState.roles = revisions;
    }

    @Override
    public String getName() {
        return "UpdateContactsTask";
    }
}
