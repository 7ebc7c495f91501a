/*
 * Saves one text note through the application's note editor, opens the notebook, and selects the
 * note's row with a held press. The selection toolbar's Export item then opens the export screen.
 * The HTML that screen loads into its web view must hold the note's title and text, and its Save
 * item must write that same HTML as the only file of the storage's Notes folder.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.document.service.GenericDocumentService2;
import app.reader.request.AppEnvironment;

import codec.NoteCodec;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.notebook.model.ContentType;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.ExportWebViewActivity;
import com.ixrovel.android.library.activities.NotebookActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** The user selects a note in the notebook and exports it: the export screen shows it as HTML. */
@RunWith(RobolectricTestRunner.class)
public class ExportNotesTest {

    @Test
    public void aSelectedNoteIsExportedAsHtml() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        // A TEXT note; its title and contentText are the two strings the exported HTML is checked
        // for.
        Annotation note = NoteCodec.createAnnotation(ContentType.TEXT);
        note.title = "Greetings";
        note.contentText = "Ni hao means hello.";
        ((GenericDocumentService2<Annotation>) ((BookariApplication) driver.app).getNoteEditor()).saveDocument(note);
        NotebookActivity notebook = (NotebookActivity) driver.open(NotebookActivity.class).current;
        // Exactly one row, so child 0 below is this note.
        assertEquals(1, notebook.listAdapter.getItemCount());

        // A long press on the row selects it; the selection toolbar's Export item exports it.
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no ACTION_UP, so the press stays held; advancing the main
        // looper's clock by two seconds passes the long-press delay and selects the row.
        notebook.recyclerView.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        notebook.getToolbar().getActionViewById(R.id.export).performClick();
        driver.settle();

        assertEquals(ExportWebViewActivity.class, driver.current.getClass());
        ExportWebViewActivity export = (ExportWebViewActivity) driver.current;
        // The data last loaded into the export web view is the page the user sees, and the saved
        // file is compared against it below.
        String html = shadowOf(export.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Greetings") && html.contains("Ni hao means hello."));

        // Save writes the page under the storage's Notes folder.
        export.getToolbar().getActionViewById(R.id.save).performClick();
        driver.settle();
        // Exactly one file is expected, so the Notes folder must hold nothing but this save.
        File[] saved = new File(AppEnvironment.getInstance().getStorageDirectory(), "Notes").listFiles();
        assertEquals(1, saved.length);
        // Read as UTF-8, the file must equal the displayed HTML exactly.
        assertEquals(html, FileUtils.readFileToString(saved[0], "UTF-8"));
    }
}
