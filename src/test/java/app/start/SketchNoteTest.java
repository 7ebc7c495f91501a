package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.database.SqliteTemplate;
import app.notes.export.NoteFileManager;
import app.notes.model.ink.glyph.GlyphPath;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.notebook.model.ContentType;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.AnnotationInfosActivity;
import com.ixrovel.android.library.activities.NotebookActivity;
import com.ixrovel.android.notes.activities.DrawNoteActivity;
import com.ixrovel.android.notes.view.DrawingArea;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The user draws a sketch note from the notebook: it is saved with its files and reopens with its stroke. */
@RunWith(RobolectricTestRunner.class)
public class SketchNoteTest {

    @Test
    public void aDrawnSketchIsSavedAndReopensWithItsStroke() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        NotebookActivity notebook = (NotebookActivity) driver.open(NotebookActivity.class).current;

        // The toolbar's Write button opens the write-or-draw popup; its Draw row opens the sketch editor.
        notebook.getToolbar().getActionViewById(R.id.add_note_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppDriver.clickText(shadowOf(driver.app).getLatestPopupWindow().getContentView(), notebook.getString(R.string.draw)));
        driver.settle();
        assertEquals(DrawNoteActivity.class, driver.current.getClass());

        // One stroke of three points, then the toolbar's save.
        DrawNoteActivity editor = (DrawNoteActivity) driver.current;
        DrawingArea area = editor.drawingArea;
        long t = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 90, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 120, 90, 0));
        assertTrue(area.noteChanged);
        editor.onToolbarItemClick(new RoboMenuItem(R.id.save));
        driver.settle();

        // The new note is stored as a sketch with its strokes and thumbnail files, and its page opens.
        Annotation note = editor.sketchNote.annotation;
        assertEquals(ContentType.SKETCH, note.getContentType());
        Annotation stored = (Annotation) BookariApplication.instance.libraryManager.annotationService.getDocumentById(note.documentId);
        assertEquals(ContentType.SKETCH, stored.getContentType());
        assertTrue(NoteFileManager.instance.getAttachmentFile(note.documentId).length() > 0);
        assertTrue(NoteFileManager.instance.getNoteFile(note.documentId).length() > 0);
        assertEquals(AnnotationInfosActivity.class, driver.current.getClass());

        // Its thumbnail there reopens the editor, which shows the stroke drawn.
        ((AnnotationInfosActivity) driver.current).annotationPresenter.sketchNoteThumbnail.performClick();
        driver.settle();
        DrawNoteActivity reopened = (DrawNoteActivity) driver.current;
        assertTrue(reopened != editor);
        assertEquals(1, reopened.drawingArea.glyphModel.paths.size());
        GlyphPath stroke = reopened.drawingArea.glyphModel.paths.get(0);
        assertEquals(3, stroke.getPoints().size());
        assertEquals(120, stroke.getPoints().get(2).x, 1);

        // Marked as only in the cloud, the note's files are fetched when it opens again; when the cloud
        // gives no link to them (no account signed in here), it stays so marked, to be fetched next time.
        stored.uuid = 700;
        stored.setSynchroState(SynchroState.REMOTE);
        BookariApplication.instance.libraryManager.annotationService.saveDocument(stored);
        driver.show(new Intent(driver.app, DrawNoteActivity.class).putExtra("NOTE_ID", note.documentId.intValue()));
        driver.settle();
        SqliteTemplate db = (SqliteTemplate) BookariApplication.instance.libraryManager.storedFileManager.storedFileDao.database;
        assertEquals(Integer.valueOf(SynchroState.REMOTE.id), db.queryForInteger("SELECT state FROM note WHERE id = ?1", note.documentId));
    }
}
