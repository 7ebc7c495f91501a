/*
 * Exercises sharing from the notebook. One test stores two text notes through the application's
 * note editor, selects both rows with synthetic touch events and reads the HTML file the share
 * chooser points at. The other hands the share helper two local files with the same name and
 * checks that no chooser starts and that a write-failure toast is shown. Robolectric's main looper
 * is idled by hand between steps so that posted work, such as long-press detection and the share
 * itself, runs before each check.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.document.service.GenericDocumentService2;
import app.explorer.filesystem.FileSystemItem;
import app.explorer.filesystem.LocalFileItem;
import app.reader.dialog.ShareHelper;
import app.reader.request.ShareContent;

import codec.NoteCodec;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.notebook.model.ContentType;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.NotebookActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Two notes selected in the notebook are shared as one HTML page holding both. */
@RunWith(RobolectricTestRunner.class)
public class ShareNotesTest {

    @Test
    public void twoSelectedNotesAreSharedAsAnHtmlPage() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        // Each pair is a title and a body; only the bodies are looked for in the shared HTML.
        for (String[] text : new String[][] {{"Greetings", "Ni hao means hello."}, {"Thanks", "Xie xie means thank you."}}) {
            Annotation note = NoteCodec.createAnnotation(ContentType.TEXT);
            note.title = text[0];
            note.contentText = text[1];
            ((GenericDocumentService2<Annotation>) ((BookariApplication) driver.app).getNoteEditor()).saveDocument(note);
        }
        // The notebook is opened after the notes are saved so its list loads both; the count of 2
        // confirms it held nothing else on first start.
        NotebookActivity notebook = (NotebookActivity) driver.open(NotebookActivity.class).current;
        assertEquals(2, notebook.listAdapter.getItemCount());

        // A long press selects the first row, a tap adds the second; the selection toolbar's Share item shares them.
        long now = SystemClock.uptimeMillis();
        // The press is held by idling the looper for two seconds between down and up, long enough
        // for a long press, so the first row starts the selection.
        notebook.recyclerView.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        notebook.recyclerView.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        // With selection on, a short tap of 50 ms on the second row adds it to the selection.
        now = SystemClock.uptimeMillis();
        notebook.recyclerView.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        notebook.recyclerView.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling runs the tap handling posted to the looper before the selection size is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, notebook.getSelectedItems().size());
        notebook.getToolbar().getActionViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Sharing goes through a chooser that wraps the send intent, so the send intent is read
        // from the chooser's EXTRA_INTENT extra.
        Intent chooser = shadowOf(notebook).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/html", send.getType());
        // The stream extra points at a local file holding the page, so its path is read straight
        // from disk.
        Uri page = send.getParcelableExtra(Intent.EXTRA_STREAM);
        String html = FileUtils.readFileToString(new File(page.getPath()), "UTF-8");
        assertTrue(html, html.contains("Ni hao means hello.") && html.contains("Xie xie means thank you."));
    }

    /**
     * Several files are shared as one zip. Two files of the same name, from two folders, can't both
     * go in: the user is told the file could not be written, and no partial zip is shared.
     */
    @Test
    public void filesThatCannotAllBeZippedAreNotShared() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        NotebookActivity notebook = (NotebookActivity) driver.open(NotebookActivity.class).current;
        List<FileSystemItem> files = new ArrayList<>();
        for (String folder : new String[] {"lesson1", "lesson2"}) {
            // Each file has the same name inside its own folder, and its content names that
            // folder.
            File file = new File(notebook.getFilesDir(), folder + "/notes.html");
            FileUtils.writeStringToFile(file, "<p>" + folder + "</p>", "UTF-8");
            files.add(new LocalFileItem(file));
        }

        // The share is started directly through the helper, without the notebook's selection
        // screen, with the item class for local files.
        ShareHelper.shareItems(notebook, new ShareContent("Notes", "", files, "notes", LocalFileItem.class));
        shadowOf(Looper.getMainLooper()).idle();

        // A null next activity shows that no chooser was started at all, so nothing from the
        // failed zip was shared.
        assertNull(shadowOf(notebook).getNextStartedActivity());
        assertEquals(notebook.getString(R.string.failed_write_file), ShadowToast.getTextOfLatestToast());
    }
}
