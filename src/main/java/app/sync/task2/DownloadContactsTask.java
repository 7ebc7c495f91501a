/*
 * Downloads the shared contact list page by page and leaves it in syncState.members for a later
 * step. Each request passes, as its offset, the number of entries received so far. The loop ends
 * when the server marks a page as last, or when a page comes back empty, unreadable or not at all.
 * Only a run that reached the last page stores the list; any other end stores null.
 */
package app.sync.task2;

import android.util.Log;

import app.cloud.client.CloudHttpClient;
import app.io.Pair2;
import app.io.UrlBuilder;
import app.json.JsonArray;
import app.json.JsonObject;
import app.sharing.CloudShareService;
import app.sync.listener.BaseSyncListener;
import app.sync.service.SyncManager;
import app.sync.tasks.BaseSyncTask;
import app.sync2.SyncUrlBuilder;

import com.ixrovel.cloud.services.SyncNotification;
import com.ixrovel.cloud.share.GroupMember;
import com.ixrovel.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadContactsTask extends BaseSyncTask {

    public final CloudShareService contactRepository;

    public DownloadContactsTask(SyncManager context) {
        super(context);
        this.contactRepository = context.repository;
    }

    @Override
    public void execute() throws Exception {
        ((BaseSyncListener) listener).sendNotification(SyncNotification.DOWNLOADING_CONTACTS);

        CloudShareService repository = contactRepository;
        List<GroupMember> members = new ArrayList<>();
        boolean completed = false;
        boolean lastChunkReached = false;
        int serverOffset = 0;

        while (true) {
            // The offset is the count of entries the server has returned so far, so each request
            // asks for the members after those.
            int offset = serverOffset;

            Pair2<List<GroupMember>, Boolean> membersResponse;

            CloudHttpClient caller = repository.getStoreCache();
            UrlBuilder urlBuilder = new UrlBuilder(SyncUrlBuilder.cloudRootUrl);
            urlBuilder.appendPath("sync/share/contacts");
            urlBuilder.appendParam("offset", offset);

            String payload = caller.fetchTextOrNull(SyncUrlBuilder.finishUrl(urlBuilder));
            // A null payload becomes an empty, non-final page, which stops the loop without
            // completing the download.
            if (payload == null) {
                membersResponse = new Pair2<>(Collections.<GroupMember>emptyList(), false);
            } else {
                List<GroupMember> result = new ArrayList<>();
                try {
                    JsonObject json = new JsonObject(payload);

                    JsonArray root = json.getArray("contacts");
                    for (int i = 0; i < root.length(); i++) {
                        // Entries for which GroupMember.from gives null are dropped but still
                        // counted in the offset below, so the next request does not ask for them
                        // again.
                        GroupMember groupMember = GroupMember.from(root.getObject(i));
                        if (groupMember != null) {
                            result.add(groupMember);
                        }
                    }

                    membersResponse = new Pair2<>(result, json.getBoolean("isLast"));
                    // The offset is advanced only after the page has parsed. For example, pages of
                    // 50 and 50 lead to requests at offsets 0, 50 and 100.
                    serverOffset += root.length();
                } catch (JSONException e) {
                    Log.e("CloudShareService", "" + e.getMessage(), e);
                    membersResponse = new Pair2<>(Collections.<GroupMember>emptyList(), false);
                }
            }

            members.addAll(membersResponse.first);
            lastChunkReached = lastChunkReached || membersResponse.second;
            // An empty page that is not marked last stops the loop as incomplete; an empty page
            // that is marked last still completes the download.
            if (!lastChunkReached && membersResponse.first.isEmpty()) {
                break;
            }
            if (membersResponse.second) {
                completed = lastChunkReached;
                break;
            }
        }
        // if the last chunk was not reached, we dont want to change our data (we set contacts to null)
        syncState.members = completed ? members : null;
    }

    @Override
    public String getName() {
        return "DownloadContactsTask";
    }
}
