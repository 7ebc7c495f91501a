/*
 * Tests the reader's client API: a book download served by a local NanoHTTPD server, and two
 * device-activation paths. The download test records the stage broadcasts in `heard`, starts
 * DownloadBookService with a client's intent, and settles the app until PROCESS_ENDED arrives or
 * ten rounds pass. It then checks which stage came first and that the library holds a book of the
 * same size, found by its download link. The activation tests check the result a refused client
 * gets back and the preferences an accepted activation leaves.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.app.Activity;
import android.app.Service;

import app.drm.LoginResultConsumer;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.api.ActivateDeviceActivity;
import com.ixrovel.api.DownloadBookService;
import com.ixrovel.api.ReaderApiService;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A client app asks the reader to download a book (the API's DOWNLOAD_BOOK service intent): the
 * reader fetches it from the given address (a local server here), adds it to the library and
 * reports each stage to the client by broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderApiDownloadTest {
    /**
     * Filled by the receiver and read by the wait loop and the assertions; holds each action with
     * its common prefix cut off, so "com.ixrovel.android.reader.api.PROCESS_ENDED" is stored as
     * "PROCESS_ENDED".
     */
    final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void clientDownloadIsImportedAndReported() throws Exception {
        // The EPUB is written to a file and read into memory so the server can send the same bytes
        // on every request, and so their count can be compared with the imported file.
        File written = File.createTempFile("api", ".epub");
        ImportBooksTest.writeEpub(written, "A Client's Tale");
        byte[] book = java.nio.file.Files.readAllBytes(written.toPath());
        // Port 0 lets the system choose a free port; the link below reads it back with
        // getListeningPort.
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // Every path gets the same book, so the link's path only matters as the download
                // URL the library keeps.
                return newFixedLengthResponse(Response.Status.OK, "application/epub+zip", new ByteArrayInputStream(book), book.length);
            }
        };
        // The second argument runs the server threads as daemons.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        // The finally block stops the server even when an assertion fails.
        try {
            AppDriver driver = new AppDriver().firstStart();
            IntentFilter filter = new IntentFilter();
            // Only these four actions reach the receiver; since STARTING is among them, the later
            // check that PROCESS_STARTED comes first also means no STARTING came before it.
            for (String stage : new String[] {"STARTING", "PROCESS_STARTED", "PROGRESS_FINISHED", "PROCESS_ENDED"}) {
                filter.addAction("com.ixrovel.android.reader.api." + stage);
            }
            driver.app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    heard.add(intent.getAction().substring("com.ixrovel.android.reader.api.".length()));
                }
            }, filter);

            // the client's intent: the action the reader's service declares, for its package
            String link = "http://127.0.0.1:" + server.getListeningPort() + "/shop/tale.epub";
            ArrayList<String> urls = new ArrayList<>();
            urls.add(link);
            Intent request = new Intent("DOWNLOAD_BOOK").setPackage(driver.app.getPackageName())
                    .putStringArrayListExtra("DOWNLOAD_BOOKS_URLS", urls)
                    .putExtra("DOWNLOAD_BOOK_FOLDER", driver.app.getExternalFilesDir(null).getPath());
            // Resolving through the package manager checks that the manifest maps this action and
            // package to DownloadBookService, as it would for a real client.
            ResolveInfo service = driver.app.getPackageManager().resolveService(request, 0);
            assertEquals(DownloadBookService.class.getName(), service.serviceInfo.name);
            Robolectric.buildService(DownloadBookService.class, request).create().startCommand(0, 1);
            // Bounded at ten rounds, so a download that never ends fails the assertions below
            // instead of hanging.
            for (int i = 0; i < 10 && !heard.contains("PROCESS_ENDED"); i++) {
                driver.settle();
            }

            // The whole list is the failure message, to show every stage heard.
            assertEquals(heard.toString(), "PROCESS_STARTED", heard.get(0));
            assertTrue(heard.toString(), heard.contains("PROGRESS_FINISHED") && heard.contains("PROCESS_ENDED"));
            BookInfos imported = ((BookariApplication) driver.app).libraryManager.bookSynchronizer.findByDownloadUrl(link);
            assertEquals("A Client's Tale", imported.title);
            assertEquals(book.length, imported.getFile().length());

            // the API's sticky service, started again by Android after its process was killed, gets no intent
            assertEquals(Service.START_STICKY, Robolectric.buildService(ReaderApiService.class).create().get().onStartCommand(null, 0, 2));
        } finally {
            server.stop();
        }
    }

    /** A client app asks the reader to activate the device for Adobe: it gets the DRM's own refusal back. */
    @Test
    public void clientActivationGetsTheDrmsAnswer() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        // Started by action and package, as a client app would, with the DRM's id as DRM_TYPE.
        Activity screen = driver.show(new Intent("ACTIVATE_DEVICE").setPackage(driver.app.getPackageName())
                .putExtra("USERNAME", "reader@example.org").putExtra("PASSWORD", "secret").putExtra("DRM_TYPE", DRM.ADOBE.id));
        driver.settle();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("AUTH_FAILED", shadowOf(screen).getResultIntent().getStringExtra("ErrorValue"));
    }

    /** An activation the DRM accepts keeps the client's login, but not its password. */
    @Test
    public void anAcceptedActivationStoresNoPassword() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ActivateDeviceActivity screen = (ActivateDeviceActivity) driver.show(new Intent(driver.app, ActivateDeviceActivity.class));
        // Calling the consumer directly with NONE stands for the DRM's acceptance without asking
        // it.
        new LoginResultConsumer(screen, "reader@example.org", "secret").accept(DRMErrorType.NONE);

        assertEquals("reader@example.org", screen.getPreferences3().getString("adobePreviousLogin", null));
        // containsValue checks every stored value, so the password may be under no key at all.
        assertFalse(screen.getPreferences3().getAll().containsValue("secret"));
    }
}
