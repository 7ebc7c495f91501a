package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.cloud.server.LocalCloudServer;

import com.google.gson.JsonObject;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.cloud.share.GroupMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Contacts in the cloud sync: another account shares a book with the signed-in account by its
 * e-mail, which makes the two contacts on the cloud (a local server here); the app's next sync
 * downloads the contact into its database and asks the contacts' sync status.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsSyncTest {

    @Test
    public void aShareFromAnotherAccountBringsItAsContact() throws Exception {
        LocalCloudServer cloud = new LocalCloudServer(0).start();
        String root = CloudSyncTest.root(cloud);
        try {
            AppDriver driver = CloudSyncTest.signedIn(cloud);
            ReaderActivity reader = (ReaderActivity) driver.current;

            // ann, another account, shares a book with reader42's e-mail
            JsonObject ann = CloudSyncTest.call(root + "sync/user/clientSignup?login=ann&password=pw&email=ann@example.com", null);
            String token = CloudSyncTest.call(root + "sync/user/token?login=ann&key=" + ann.get("key").getAsString(), null).get("accountToken").getAsString();
            CloudSyncTest.call(root + "sync/share/shareBook?token=" + token,
                    "{\"bookId\":1,\"shareWith\":[{\"email\":\"reader42@example.com\"}],\"stopSharingWith\":[]}");

            CloudSyncTest.sync(driver, reader, 1);
            assertTrue(cloud.asked.toString(), cloud.asked.contains("/cloud/sync/share/getContactsSyncStatus"));
            List<GroupMember> contacts = BookariApplication.instance.getCloudShareService().groupMemberDao.getAccountMembers();
            assertEquals(contacts.toString(), 1, contacts.size());
            assertEquals(Integer.valueOf(ann.get("accountUuid").getAsInt()), contacts.get(0).getUuid());
            assertEquals("ann@example.com", contacts.get(0).getEmail());
        } finally {
            cloud.stop();
        }
    }
}
