package app.cloud.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.cloud.client.CloudHttpClient;
import app.cloud.sync.json.SyncChunkJsonConverter;
import app.io.StringProvider;
import app.json.JsonObject;
import app.metadata.model.Folder;
import app.sync.model.CloudToken;
import app.sync.model2.SyncBook;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.sync.CloudAPIError;
import com.ixrovel.sync.model.SyncChunk;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * How the app reads the cloud's replies: the errors list, the account check, the sync status, the
 * token and a chunk of changes.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRepliesTest {

    @Test
    public void cloudRepliesAreReadAsTheServerMeansThem() throws Exception {
        StringProvider strings = (StringProvider) RuntimeEnvironment.getApplication();

        // an account check: valid without errors, the first error's unique code otherwise
        SubscriptionResponse ok = new SubscriptionResponse("{\"accountUuid\":42,\"accountName\":\"reader42\",\"key\":\"k\","
                + "\"features\":{\"sync\":true}}", strings);
        assertEquals(CloudAPIError.STATUS_VALID, ok.getStatus());
        assertTrue(ok.subscription.isValid());
        assertTrue(ok.subscription.getFeatures().isSync());
        SubscriptionResponse refused = new SubscriptionResponse("{\"errors\":[{\"code\":2,\"name\":\"No such login\","
                + "\"uniqueCode\":101},{\"code\":3,\"name\":\"x\",\"uniqueCode\":102}]}", strings);
        assertEquals(CloudAPIError.ERROR_NO_SUCH_LOGIN, refused.getStatus());
        assertEquals(2, refused.errors.size());
        assertFalse(refused.subscription.isValid());
        assertEquals(CloudAPIError.CONNECTION_FAILED, new SubscriptionResponse(CloudAPIError.CONNECTION_FAILED, strings).getStatus());

        // the sync status: protocols and update count, zeros when absent
        SyncInfoResponse status = new SyncInfoResponse("{\"api\":{\"suggestedProtocol\":9,\"neededProtocol\":8},\"updateCount\":12}", strings);
        assertEquals(9, status.syncInfo.syncApi.suggestedProtocol);
        assertEquals(8, status.syncInfo.syncApi.neededProtocol);
        assertEquals(12, status.syncInfo.maxUsn);
        assertEquals(0, new SyncInfoResponse("{}", strings).syncInfo.syncApi.neededProtocol);

        // the token lives for its duration less a minute
        long before = System.currentTimeMillis();
        AccountResponse token = new AccountResponse("{\"accountUuid\":42,\"accountToken\":\"t\",\"duration\":3600000}", strings);
        assertEquals("t", token.account.token);
        assertTrue(token.account.isValid());
        long lifetime = token.account.expiration.getTime() - before;
        assertTrue(lifetime > 3540000 - 1000 && lifetime <= 3540000 + 1000);
        assertFalse(new AccountResponse("{\"accountToken\":\"t\"}", strings).account.isValid());

        // a chunk: its USNs, an annotation change, expunged links by their type, absent lists empty
        SyncChunk chunk = new SyncChunkJsonConverter("", null, null).decode(new JsonObject("{\"chunkHighUSN\":5,\"updateCount\":9,"
                + "\"annotations\":[{\"uuid\":3,\"revision\":2,\"created\":1000,\"lastUpdate\":2000,\"lastAccess\":3000,"
                + "\"noteText\":\"ni hao\",\"bookUuid\":7}],"
                + "\"expunged\":[{\"uuid\":4,\"type\":" + SynchroType.METADATA_BOOK_LINK.id + ",\"action\":0},"
                + "{\"uuid\":6,\"type\":" + SynchroType.METADATA_ANNOTATION_LINK.id + "}]}"));
        assertEquals(5, chunk.maxVersion);
        assertEquals(9, chunk.maxTimestamp);
        assertEquals(1, chunk.annotations.documents.size());
        assertEquals("ni hao", chunk.annotations.documents.get(0).noteText);
        assertEquals(Integer.valueOf(7), chunk.annotations.documents.get(0).bookUuid);
        assertEquals(2000, chunk.annotations.documents.get(0).lastUpdate.getTime());
        assertEquals(4, chunk.documents.expungedLinks.get(0).uuid);
        assertEquals(6, chunk.annotations.expungedLinks.get(0).uuid);
        assertTrue(chunk.documents.documents.isEmpty());
        assertTrue(chunk.annotations.expungedDocuments.isEmpty());
    }

    @Test
    public void aSyncedBookStaysInsideTheSyncFolder() {
        SyncBook book = new SyncBook("/library", Folder.pathConverter, null);
        book.filename = "b.epub";
        book.folder = "root://lessons";
        assertEquals("/library/lessons", book.applyTo(new BookInfos()).folder);
        book.folder = "/elsewhere";
        assertNull(book.applyTo(new BookInfos()).folder);
    }

    /**
     * A change sent to the cloud that its server answers with an error status (a 404 or a 500, here
     * with a JSON body of its own) gives no reply, as a send that got no answer does, so it is not
     * read as the cloud's answer to the change.
     */
    @Test
    public void aSendAnsweredWithAnErrorStatusGivesNoReply() throws Exception {
        NanoHTTPD cloud = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse(session.getUri().endsWith("/deleteSync") ? Response.Status.INTERNAL_ERROR : Response.Status.NOT_FOUND,
                        "application/json", "{\"error\":\"Server error\"}");
            }
        };
        cloud.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        try {
            CloudHttpClient client = new CloudHttpClient(42, null);
            client.token = new CloudToken(42, "reader42", "t", new Date(System.currentTimeMillis() + 3600000));
            Map<String, String> params = new HashMap<>();
            params.put("content", "{\"type\":4,\"uuid\":7,\"action\":3}");
            String root = "http://127.0.0.1:" + cloud.getListeningPort() + "/cloud/";
            assertNull(client.fetchWithParams(root + "sync/sync/deleteSync", params));
            assertNull(client.fetchWithParams(root + "sync/book/batchSaveSync?type=1", params));
        } finally {
            cloud.stop();
        }
    }
}
