package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.annotation.AnnotationServiceImpl;
import app.annotation.presenter.AnnotationInfosView;
import app.database.SqliteTemplate;
import app.library.adapters.book.MenuEntry;
import app.reader.jsbridge.ReadiumReaderView;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.AnnotationKind;
import com.ixrovel.android.library.activities.AnnotationInfosActivity;
import com.ixrovel.android.library.activities.NotebookActivity;
import com.ixrovel.android.library.ui.adapters.ReaderNoteViewHolder;
import com.ixrovel.android.library.view.Toolbar;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The user writes a text note from the notebook: it is stored and the notebook lists it; reopened
 * from the list, it can be edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteNoteTest {

    @Test
    public void aWrittenNoteIsStoredAndListed() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        NotebookActivity notebook = write(driver, "My first note", "Ni hao means hello.");

        List<Annotation> stored = notebook.getItems2();
        assertEquals(1, stored.size());
        assertEquals("My first note", stored.get(0).title);
        assertEquals("Ni hao means hello.", stored.get(0).contentText);
        assertEquals(1, notebook.listAdapter.getItemCount());
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("My first note"));

        // A tap on its row reopens it as its owner's: it can be edited, saved and deleted.
        long now = SystemClock.uptimeMillis();
        notebook.recyclerView.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        notebook.recyclerView.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        driver.settle();
        AnnotationInfosView holder = ((AnnotationInfosActivity) driver.current).annotationPresenter;
        assertTrue(holder.annotationTitle.isEnabled() && holder.noteContents.isEnabled());
        assertEquals(View.VISIBLE, holder.saveButton.getVisibility());
        assertEquals(View.VISIBLE, holder.deleteButton.getVisibility());
        holder.annotationTitle.setText("Greetings");
        holder.saveButton.performClick();
        driver.settle();
        assertEquals("Greetings", notebook.getItems2().get(0).title);
        holder.deleteButton.performClick();
        driver.settle().press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, notebook.getItems2().size());
    }

    @Test
    public void aNoteTypedOnAHighlightFromTheNotebookIsKept() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = highlight(driver);

        // The highlight's Annotate entry in the notebook opens its details, where the note is typed and saved.
        NotebookActivity notebook = (NotebookActivity) driver.open(NotebookActivity.class).current;
        TagBookTest.menu(driver, notebook, "Ni hao, Lao", notebook.getString(R.string.annotate));
        typeNoteAndSave(driver).finish();

        // Reopened from the notebook, the highlight shows the note, which the note table holds.
        driver.current = notebook;
        long now = SystemClock.uptimeMillis();
        notebook.recyclerView.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        notebook.recyclerView.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        driver.settle();
        assertEquals("Damp shade", ((AnnotationInfosActivity) driver.current).annotationPresenter.noteContents.getText().toString());
        assertHighlightNoteStored(reader);
    }

    @Test
    public void aNoteTypedOnAHighlightFromTheReadersNotesPanelIsKept() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = highlight(driver);

        // The highlight's Annotate entry in the notes panel opens its details, where the note is typed and saved.
        List<MenuEntry> entries = new ArrayList<>();
        ((ReaderNoteViewHolder) ReaderHighlightTest.notesPanelRow(driver, reader).getTag()).populateMenuItems(entries);
        for (MenuEntry entry : entries) {
            if (entry.titleRes == R.string.annotate) {
                entry.listener.onMenuItemClick(null);
            }
        }
        driver.settle();
        typeNoteAndSave(driver);
        assertHighlightNoteStored(reader);
    }

    /** Highlights "Ni hao, Lao" in the reader that the first start opened; answers the reader. */
    private static ReaderActivity highlight(AppDriver driver) throws Exception {
        ReaderActivity reader = (ReaderActivity) driver.current;
        ReaderHighlightTest.select(driver, (ReadiumReaderView) reader.readerController).popupWindow.dismiss();
        driver.settle();
        return reader;
    }

    /** In the details screen that Annotate opened: checks that the note field shows, types "Damp shade" and saves. */
    private static AnnotationInfosActivity typeNoteAndSave(AppDriver driver) throws Exception {
        AnnotationInfosActivity editor = (AnnotationInfosActivity) driver.current;
        assertTrue(editor.annotationPresenter.noteContents.isShown());
        editor.annotationPresenter.noteContents.setText("Damp shade");
        editor.annotationPresenter.saveButton.performClick();
        driver.settle();
        return editor;
    }

    /** Checks that the note table holds "Damp shade" for the highlight. */
    private static void assertHighlightNoteStored(ReaderActivity reader) {
        SqliteTemplate db = (SqliteTemplate) ((AnnotationServiceImpl) reader.readerPresenter.getPageNavigator().getLibrary()).annotationDao.template;
        try (Cursor row = db.helper.getReadableDatabase().rawQuery("SELECT content FROM note WHERE kind = ?", new String[] {String.valueOf(AnnotationKind.HIGHLIGHT.id)})) {
            assertTrue(row.moveToFirst());
            assertEquals("Damp shade", row.getString(0));
        }
    }

    /** Opens the notebook, writes a note there with Write -> Save and goes back to it; answers the notebook. */
    static NotebookActivity write(AppDriver driver, String title, String text) throws Exception {
        NotebookActivity notebook = (NotebookActivity) driver.open(NotebookActivity.class).current;

        // The toolbar's Write button opens the write-or-draw popup; its Write row starts the editor.
        Toolbar toolbar = notebook.getToolbar();
        toolbar.getActionViewById(R.id.add_note_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View popup = shadowOf(driver.app).getLatestPopupWindow().getContentView();
        AppDriver.clickText(popup, notebook.getString(R.string.write));
        driver.settle();
        assertEquals(AnnotationInfosActivity.class, driver.current.getClass());
        // The notebook goes to the background under the editor, as on a device.
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        device.callActivityOnPause(notebook);

        AnnotationInfosActivity editor = (AnnotationInfosActivity) driver.current;
        AnnotationInfosView holder = editor.annotationPresenter;
        holder.annotationTitle.setText(title);
        holder.noteContents.setText(text);
        holder.saveButton.performClick();
        driver.settle();

        // Back to the notebook, as the editor's close button does (finish).
        device.callActivityOnPause(editor);
        editor.finish();
        driver.current = notebook;
        device.callActivityOnResume(notebook);
        driver.settle();
        return notebook;
    }
}
