/*
 * Imports one book, marks it for sync through the selection's cloud actions, and checks both the
 * stored state and that a sync posts the book to the server. The test then sets refusedId to that
 * book's id, so the next sync gets a quota refusal for it, and waits for the sync error broadcast.
 * The server's handler reads refusedId on its own threads while the test thread writes it, which
 * is why the field is volatile.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import app.documents.tasks.AndroidLibDataManager;

import codec.NoteCodec;

import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Choosing which books sync: a book selected in the library and given the cloud action Synchronize
 * is stored as waiting for sync, and the sync it starts sends it to the cloud (a
 * local server); when the cloud refuses it as over the book quota, the user is told.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncSelectionTest {
    final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * Only a positive id makes the server refuse, so -1 leaves every batchSaveSync reply normal.
     */
    volatile int refusedId = -1;

    @Test
    public void aBookChosenForSyncIsMarkedAndSent() throws Exception {
        NanoHTTPD cloud = CloudSyncTest.startCloud(session -> {
            asked.add(session.getUri());
            // The refusal names the book through localId and carries one error with uniqueCode 301
            // and the name "Too many books", the text tooManyBooks looks for in the broadcast
            // message.
            return session.getUri().endsWith("/sync/book/batchSaveSync") && refusedId > 0
                    ? "{\"revisions\":[{\"type\":1,\"localId\":" + refusedId + ",\"errors\":[{\"code\":0,\"name\":\"Too many books\",\"uniqueCode\":301}]}]}"
                    : CloudSyncTest.syncReply(session.getUri(), 1);
        });
        try {
            // The import folder needs mounted storage.
            AppDriver driver = ImportBooksTest.startWithMountedStorage();
            CloudLoginTest.signIn(driver, "reader42", "secret");
            File folder = new File(NoteCodec.defaultPath);
            folder.mkdirs();
            ImportBooksTest.writeEpub(new File(folder, "Tiny Tales.epub"), "Tiny Tales of the River");
            LibraryActivity library = ImportBooksTest.importFromFolder(driver, "Tiny Tales.epub");

            // selected, then the selection's cloud actions: Synchronize
            DeleteBookTest.longPress(library, "Tiny Tales of the River");
            // Looked up on the window's decor view rather than through the activity.
            library.getWindow().getDecorView().findViewById(R.id.cloud_actions).performClick();
            // Runs the main looper so the popup exists before its content is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(AppDriver.clickText(shadowOf(driver.app).getLatestPopupWindow().getContentView(), library.getString(R.string.cloud_synchronize)));
            AndroidLibDataManager data = (AndroidLibDataManager) BookariApplication.instance.libraryManager;
            int bookId;
            // Read before any settle, so the PENDING_SYNC state must already be stored when the
            // menu click returns; the row's id is kept for the refusal below.
            try (Cursor row = data.dbHelper.getReadableDatabase().rawQuery("SELECT state, id FROM document WHERE title = ?", new String[] {"Tiny Tales of the River"})) {
                assertTrue(row.moveToNext());
                assertEquals(SynchroState.PENDING_SYNC.id, row.getInt(0));
                bookId = row.getInt(1);
            }

            driver.settle();
            CloudSyncTest.runSyncService(driver);
            // At most 5 settles, stopping once the book's save request reaches the server.
            for (int i = 0; i < 5 && !asked.contains("/cloud/sync/book/batchSaveSync"); i++) {
                driver.settle();
            }
            assertTrue(asked.toString(), asked.contains("/cloud/sync/book/batchSaveSync"));

            // the next sync from the drawer: the cloud refuses the book, too many books, and says so
            refusedId = bookId;
            // refusedId is set before this sync starts, so its batchSaveSync request gets the
            // refusal.
            library.navigationView.refreshClicked();
            driver.settle();
            CloudSyncTest.runSyncService(driver);
            // Broadcasts pile up in the shadow application, so the loop stops as soon as any of
            // them so far matches.
            for (int i = 0; i < 10 && shadowOf(driver.app).getBroadcastIntents().stream().noneMatch(SyncSelectionTest::tooManyBooks); i++) {
                driver.settle();
            }
            assertTrue(shadowOf(driver.app).getBroadcastIntents().stream().anyMatch(SyncSelectionTest::tooManyBooks));
        } finally {
            cloud.stop();
        }
    }

    static boolean tooManyBooks(Intent intent) {
        // The action is compared first, so other broadcasts fail the test before their
        // SYNC_MESSAGE extra is read.
        return "com.ixrovel.reader.android.INTENT_SYNC_ERROR".equals(intent.getAction()) && intent.getStringExtra("SYNC_MESSAGE").contains("Too many books");
    }
}
