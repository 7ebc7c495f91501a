package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.annotation.presenter.AnnotationInfosView;
import app.cloud.server.LocalCloudServer;
import app.cloud.sync3.StoredFileHandler;
import app.database.SqliteTemplate;
import app.sync.model2.SyncFile;

import com.google.gson.JsonObject;
import com.hw.cookie.synchro.model.CloudFileStatus;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroAction;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.AnnotationInfosActivity;
import com.ixrovel.android.reader.activities.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Comments with a contact, both ways: reader42 shares his course book with ann; ann's note in her
 * copy, its discussion and her comment reach reader42's database with his sync; his answer on her
 * note is sent by his next sync to ann's account on the cloud (a local server here).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactCommentsTest {

    @Test
    public void aContactsCommentIsReceivedAndTheAnswerSentToHer() throws Exception {
        LocalCloudServer cloud = new LocalCloudServer(0).start();
        String root = CloudSyncTest.root(cloud);
        try {
            AppDriver driver = CloudSyncTest.signedIn(cloud);
            ReaderActivity reader = (ReaderActivity) driver.current;
            CloudSyncTest.sync(driver, reader, 1);     // sends the course book
            String token = CloudSyncTest.token(root, "reader42", "secret");
            int book = CloudSyncTest.call(root + "sync/sync/chunk?afterUSN=0&token=" + token, null).getAsJsonArray("books").get(0).getAsJsonObject().get("uuid").getAsInt();

            // reader42 shares the book with ann, whose account gets a copy; ann's device saves a note in it, a discussion and her comment
            CloudSyncTest.call(root + "sync/user/clientSignup?login=ann&password=pw&email=ann@example.com", null);
            CloudSyncTest.call(root + "sync/share/shareBook?token=" + token, "{\"bookId\":" + book + ",\"shareWith\":[{\"email\":\"ann@example.com\"}],\"stopSharingWith\":[]}");
            String ann = CloudSyncTest.token(root, "ann", "pw");
            int copy = CloudSyncTest.call(root + "sync/sync/chunk?afterUSN=0&token=" + ann, null).getAsJsonArray("books").get(0).getAsJsonObject().get("uuid").getAsInt();
            int note = save(root, ann, 4, "{\"created\":1000,\"lastUpdate\":2000,\"lastAccess\":3000,\"kind\":0,\"noteText\":\"ni hao\",\"start\":\"/4/2\",\"bookUuid\":" + copy + "}");
            int discussion = save(root, ann, 7, "{\"created\":1000,\"updated\":1000,\"documentUuid\":" + note + ",\"documentType\":4}");
            save(root, ann, 8, "{\"created\":2000,\"updated\":2000,\"documentUuid\":" + note + ",\"documentType\":4,\"type\":0,\"discussionUuid\":" + discussion
                    + ",\"authorUuid\":2,\"htmlContent\":\"Is it formal?\"}");

            syncThrough(driver, reader, cloud);
            SqliteTemplate db = (SqliteTemplate) BookariApplication.instance.libraryManager.annotationCommentService.commentDao.database;
            Integer noteId = db.queryForInteger("SELECT id FROM note WHERE uuid = ?1 AND owner = 2", note);
            assertEquals(Integer.valueOf(1), db.queryForInteger("SELECT count(c.id) FROM comment c JOIN discussion d ON d.id = c.discussionId"
                    + " WHERE d.uuid = ?1 AND c.documentId = ?2 AND c.htmlContent = 'Is it formal?'", discussion, noteId));

            // a file of her note, as the shared sync's file step hands it to the stored-file handler, is kept for that note
            new StoredFileHandler(BookariApplication.instance.getReadingProgress()).createAndApplyChanges(
                    new SyncFile(900, note, CloudFileType.NOTE_SKETCH, 1, SynchroAction.NOP, "application/octet-stream", null, 0, CloudFileStatus.PRESENT, null));
            assertEquals(noteId.intValue(), BookariApplication.instance.getReadingProgress().findByUuid(900).documentId);

            // reader42 answers on ann's note; his next sync sends the answer to ann's account
            AnnotationInfosActivity editor = (AnnotationInfosActivity) driver.show(new Intent(driver.app, AnnotationInfosActivity.class).putExtra("ANNOTATION_ID", noteId.intValue()));
            driver.settle();
            AnnotationInfosView holder = editor.annotationPresenter;
            holder.addCommentButton.performClick();
            holder.commentText.setText("Not really, it is for everyone.");
            holder.submitComment.performClick();
            driver.settle();
            syncThrough(driver, reader, cloud);
            JsonObject answer = CloudSyncTest.call(root + "sync/sync/chunk?afterUSN=0&token=" + ann, null).getAsJsonArray("comments").get(1).getAsJsonObject();
            assertEquals("Not really, it is for everyone.", answer.get("htmlContent").getAsString());
            assertEquals(discussion, answer.get("discussionUuid").getAsInt());
            assertEquals(1, answer.get("authorUuid").getAsInt());
            assertTrue(cloud.asked.toString(), cloud.asked.contains("/cloud/sync/share/getAnnotationsFromContactsForOneBook"));
        } finally {
            cloud.stop();
        }
    }

    /** A sync that ends at update count 15 (the course book, its cover, its metadata and their links), run to its last request (the usage asked after the shared objects are sent). */
    static void syncThrough(AppDriver driver, ReaderActivity reader, LocalCloudServer cloud) throws Exception {
        cloud.asked.clear();
        CloudSyncTest.sync(driver, reader, 15);
        for (int i = 0; i < 10 && !cloud.asked.contains("/cloud/sync/user/usage"); i++) {
            driver.settle();
        }
    }

    /** Saves one item of the type in the account of token, as its device's sync would; answers its uuid. */
    static int save(String root, String token, int type, String item) throws Exception {
        return CloudSyncTest.call(root + "sync/annotation/batchSaveSync?type=" + type + "&token=" + token, "[" + item + "]")
                .getAsJsonArray("revisions").get(0).getAsJsonObject().get("guid").getAsInt();
    }
}
