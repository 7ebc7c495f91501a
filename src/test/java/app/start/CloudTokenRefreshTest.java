package app.start;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.cloud.server.LocalCloudServer;

import com.google.gson.JsonObject;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.reader.activities.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cloud (a local server here) no longer knows the token the app keeps: its 401 makes the app
 * drop that token, ask for a new one and go on with the sync, which brings the server's new change.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTokenRefreshTest {

    @Test
    public void aRefusedTokenIsReplacedAndTheSyncGoesOn() throws Exception {
        LocalCloudServer cloud = new LocalCloudServer(0).start();
        String root = CloudSyncTest.root(cloud);
        try {
            AppDriver driver = CloudSyncTest.signedIn(cloud);
            ReaderActivity reader = (ReaderActivity) driver.current;
            CloudSyncTest.sync(driver, reader, 1);
            String oldToken = BookariApplication.instance.libraryManager.cloudService.tokenDao.find(1).token;

            // the server forgets every token it handed out; another device then saves a change
            cloud.tokens.clear();
            String token = CloudSyncTest.token(root, "reader42", "secret");
            JsonObject book = CloudSyncTest.call(root + "sync/sync/chunk?afterUSN=0&token=" + token, null).getAsJsonArray("books").get(0).getAsJsonObject();
            CloudSyncTest.call(root + "sync/annotation/batchSaveSync?type=4&token=" + token, "[{\"created\":1000,\"lastUpdate\":2000,"
                    + "\"lastAccess\":3000,\"kind\":0,\"noteText\":\"ni hao\",\"start\":\"/4/2\",\"bookUuid\":" + book.get("uuid") + "}]");
            cloud.asked.clear();

            CloudSyncTest.sync(driver, reader, 16);     // the course book, its cover, metadata and links, the note
            String newToken = BookariApplication.instance.libraryManager.cloudService.tokenDao.find(1).token;
            assertTrue(cloud.asked.toString(), cloud.asked.contains("/cloud/sync/user/token"));
            assertNotEquals(oldToken, newToken);
            assertTrue(cloud.tokens.containsKey(newToken));
        } finally {
            cloud.stop();
        }
    }
}
