package app.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.cloud.server.LocalCloudServer;
import app.eula.AppUtils;
import app.eula.BookFileManager;
import app.reader.jsbridge.ReadiumReaderView;
import app.reader.popup.HighlightPopup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;


import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Function;

/**
 * Cloud syncs started from the reader's drawer with a signed-in account: the sync service asks the
 * cloud (a local server here) for its status and changes, sends the course book, keeps the update
 * count reached and stores the note the server has for the book; a notebook note and a highlight
 * made there are sent.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    @Test
    public void drawerSyncSendsTheBookAndStoresTheServersNote() throws Exception {
        LocalCloudServer cloud = new LocalCloudServer(0).start();
        String root = root(cloud);
        try {
            AppDriver driver = signedIn(cloud);
            ReaderActivity reader = (ReaderActivity) driver.current;

            // the first sync sends the course book (the server's change 2), then its metadata and
            // their links (changes 3 to 14) and its cover (change 15)
            sync(driver, reader, 1);
            assertTrue(cloud.asked.toString(), cloud.asked.contains("/cloud/sync/sync/status"));
            assertTrue(cloud.asked.toString(), cloud.asked.contains("/cloud/sync/sync/chunk"));
            String token = token(root, "reader42", "secret");
            JsonObject chunk = call(root + "sync/sync/chunk?afterUSN=0&token=" + token, null);
            assertTrue(chunk.toString(), chunk.has("books"));
            int bookUuid = chunk.getAsJsonArray("books").get(0).getAsJsonObject().get("uuid").getAsInt();

            // another device saves a book of its own (change 16), then a bookmark with a note in the
            // course book (change 17); the second sync, asked for the course book only, brings the note
            call(root + "sync/book/batchSaveSync?type=1&token=" + token, "[{\"filename\":\"mountain.epub\",\"title\":\"Mountain Songs\",\"fileIdentifier\":\"urn:mountain\"}]");
            JsonObject saved = call(root + "sync/annotation/batchSaveSync?type=4&token=" + token, "[{\"created\":1000,\"lastUpdate\":2000,"
                    + "\"lastAccess\":3000,\"kind\":0,\"noteText\":\"ni hao\",\"start\":\"/4/2\",\"bookUuid\":" + bookUuid + "}]");
            int noteUuid = saved.getAsJsonArray("revisions").get(0).getAsJsonObject().get("guid").getAsInt();
            sync(driver, reader, 17);

            BookInfos book = BookFileManager.getInstance().bookInfos;
            List<Annotation> notes = BookariApplication.instance.libraryManager.annotationService.getAnnotationsForBook(book);
            assertEquals(Integer.valueOf(bookUuid), book.uuid);
            assertTrue(notes.toString(), notes.stream().anyMatch(note -> Integer.valueOf(noteUuid).equals(note.uuid) && "ni hao".equals(note.contentText)));

            // a note written in the notebook reaches the cloud on the next sync, a highlight made in
            // the reader on the one after (its synchro row takes its owner from the note row)
            HighlightPopup popup = ReaderHighlightTest.select(driver, (ReadiumReaderView) reader.readerController);
            popup.colorsLine.getChildAt(1).performClick();
            popup.popupWindow.dismiss();
            WriteNoteTest.write(driver, "Pinyin", "Tones on the vowels.");
            driver.current = reader;
            sync(driver, reader, 17);
            sent(driver, root + "sync/sync/chunk?afterUSN=17&token=" + token, "Tones on the vowels.");
            sync(driver, reader, 19);
            sent(driver, root + "sync/sync/chunk?afterUSN=17&token=" + token, "Ni hao, Lao");

            // the other device deletes the note (the server's change 22): the next sync removes it here, its tags
            // as the app's start loads them (a note without tags has none)
            notes.forEach(note -> BookariApplication.instance.libraryManager.annotationService.metadataDao.metadataCache.metadataByDocId.removeAll(note.getId()));
            call(root + "sync/sync/deleteSync?token=" + token, "{\"type\":4,\"uuid\":" + noteUuid + ",\"action\":3}");     // deleted everywhere
            sync(driver, reader, 22);
            Integer noteId = notes.stream().filter(note -> Integer.valueOf(noteUuid).equals(note.uuid)).findFirst().get().getId();
            notes = BookariApplication.instance.libraryManager.annotationService.getAnnotationsForBook(book);
            assertTrue(notes.toString(), notes.stream().noneMatch(note -> noteId.equals(note.getId())));

            // the book removed from the cloud only, from the library: it stays on this device
            DeleteBookTest.deleteSynced(driver, cloud, book.getTitle(), R.id.cloud_option_remove_cloud_only);
            assertTrue(ImportBooksTest.storedTitles(driver).contains(book.getTitle()));

            // then archived in the cloud from the library: the sync sends its file, which the cloud
            // then holds, and removes the copy here
            byte[] epub = Files.readAllBytes(book.getFile().toPath());
            archive(driver, book.getTitle());
            for (int i = 0; i < 10 && book.getFile().exists(); i++) {
                driver.settle();
            }
            try (InputStream in = new URL(root + "files/0:" + book.uuid + "?token=" + token).openStream()) {
                assertArrayEquals(epub, in.readAllBytes());
            }
            assertFalse(book.getFile().exists());
        } finally {
            cloud.stop();
        }
    }

    /** Selects the book in the library, chooses "Archive in the cloud" among its cloud actions and runs the sync it starts. */
    static void archive(AppDriver driver, String title) throws Exception {
        LibraryActivity library = (LibraryActivity) driver.open(LibraryActivity.class).current;
        DeleteBookTest.longPress(library, title);
        library.getWindow().getDecorView().findViewById(R.id.cloud_actions).performClick();
        driver.settle();
        while (shadowOf(driver.app).getNextStartedService() != null) {
            // the starts asked before, already run
        }
        assertTrue(AppDriver.clickText(shadowOf(driver.app).getLatestPopupWindow().getContentView(), library.getString(R.string.cloud_archive)));
        for (int i = 0; i < 20 && shadowOf(driver.app).peekNextStartedService() == null; i++) {
            driver.settle();
        }
        runSyncService(driver);
    }

    /** Asks the cloud at url, posting content as the form field "content" when given; answers its JSON. */
    static JsonObject call(String url, String content) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (content != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("content=" + URLEncoder.encode(content, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Waits for the cloud's annotations at chunkUrl to hold text, as the sync runs on. */
    static void sent(AppDriver driver, String chunkUrl, String text) throws Exception {
        String sent = "";
        for (int i = 0; i < 10 && !sent.contains(text); i++) {
            sent = String.valueOf(call(chunkUrl, null).getAsJsonArray("annotations"));
            driver.settle();
        }
        assertTrue(sent, sent.contains(text));
    }

    /** Taps the drawer's sync item, runs the sync service it starts and waits for the update count. */
    static void sync(AppDriver driver, ReaderActivity reader, int count) throws Exception {
        reader.navigationView.refreshClicked();
        driver.settle();
        assertEquals("START", runSyncService(driver).getAction());
        for (int i = 0; i < 10 && BookariApplication.instance.libraryManager.cloudService.getLastUpdateCount() != count; i++) {
            driver.settle();
        }
        assertEquals(count, BookariApplication.instance.libraryManager.cloudService.getLastUpdateCount());
    }

    /**
     * Starts a cloud on this machine and points the cloud setting at it: each request goes to the
     * test's reply; the account's paths are answered by accountReply, others by the reply's JSON or "{}".
     */
    static NanoHTTPD startCloud(Function<NanoHTTPD.IHTTPSession, String> reply) throws IOException {
        NanoHTTPD cloud = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                String body = reply.apply(session);
                String account = accountReply(session.getUri());
                return newFixedLengthResponse(Response.Status.OK, "application/json", account != null ? account : body != null ? body : "{}");
            }
        };
        cloud.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        System.setProperty("bookari.url.CLOUD", "http://127.0.0.1:" + cloud.getListeningPort() + "/cloud");
        return cloud;
    }

    /** Runs the sync service as Android would for the start the app asked last; answers that start. */
    static Intent runSyncService(AppDriver driver) {
        Intent start;
        do {
            start = shadowOf(driver.app).getNextStartedService();
        } while (!BackgroundSyncService.class.getName().equals(start.getComponent().getClassName()));
        Robolectric.buildService(BackgroundSyncService.class, start).create().startCommand(0, 1);
        return start;
    }

    /** The cloud's answers to a sync with no changes that ends at update count count, null for other paths. */
    static String syncReply(String path, int count) {
        if (path.endsWith("/sync/sync/status")) {
            return "{\"api\":{\"suggestedProtocol\":8,\"neededProtocol\":8},\"updateCount\":" + count + "}";
        } else if (path.endsWith("/sync/sync/chunk")) {
            return "{\"chunkHighUSN\":" + count + ",\"updateCount\":" + count + "}";
        } else if (path.endsWith("/batchSaveSync")) {
            return "{\"revisions\":[]}";
        }
        return path.endsWith("/sync/share/sharedBooks") ? "[]" : null;
    }

    /** The cloud's answers about the signed-in account "reader42" (id 42, token t42), null for other paths. */
    static String accountReply(String path) {
        if (path.endsWith("/sync/user/checkAccount") || path.endsWith("/sync/user/usage")) {
            return "{\"accountUuid\":42,\"accountName\":\"reader42\",\"key\":\"k42\","
                    + "\"features\":{\"sync\":true,\"syncNotes\":true}}";
        }
        if (path.endsWith("/sync/user/token")) {
            return "{\"accountUuid\":42,\"accountName\":\"reader42\",\"accountToken\":\"t42\",\"duration\":3600000}";
        }
        return null;
    }

    /** A local cloud started, the cloud setting pointed at it. */
    static LocalCloudServer localCloud() {
        try {
            LocalCloudServer cloud = new LocalCloudServer(0).start();
            System.setProperty("bookari.url.CLOUD", root(cloud).substring(0, root(cloud).length() - 1));
            return cloud;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The local cloud's address, ending with '/'. */
    static String root(LocalCloudServer cloud) {
        return "http://127.0.0.1:" + cloud.port() + "/cloud/";
    }

    /**
     * The app's cloud setting pointed at the local cloud, the account reader42 made through the
     * server's sign-up (the server's change 1), the app started and signed in from the reader.
     */
    static AppDriver signedIn(LocalCloudServer cloud) throws Exception {
        System.setProperty("bookari.url.CLOUD", root(cloud).substring(0, root(cloud).length() - 1));
        call(root(cloud) + "sync/user/clientSignup?login=reader42&password=secret&email=reader42@example.com", null);
        AppDriver driver = new AppDriver().firstStart();
        CloudLoginTest.signIn(driver, "reader42", "secret");
        return driver;
    }

    /** The token the cloud hands to the account login signed in with password. */
    static String token(String root, String login, String password) throws Exception {
        JsonObject account = call(root + "sync/user/checkAccount?login=" + login + "&password=" + AppUtils.Helpers.sha1Hex(password), null);
        return call(root + "sync/user/token?login=" + login + "&key=" + account.get("key").getAsString(), null).get("accountToken").getAsString();
    }
}
